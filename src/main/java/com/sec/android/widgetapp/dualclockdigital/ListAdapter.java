/*
 * Binds ListItem objects into list rows and, for the two-line row layout, highlights the words of
 * a search string inside each city label. getView reuses rows through a ViewHolder kept as the
 * view tag, drops an empty part after the comma from the top label, bolds the home-zone item and
 * colors each matched keyword. The match uses a paint-aware prefix from IndianTextUtils when one
 * is returned and a case-insensitive index search otherwise. The search text is fixed at
 * construction, while the bottom-label hiding flag is read on every bind. findPos and
 * changeStringToRegexString give a separate regex-based way to locate one search string.
 */
package com.sec.android.widgetapp.dualclockdigital;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.text.IndianTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListAdapter extends ArrayAdapter<ListItem> {
    private LayoutInflater mInflater;
    private int mLayoutID;
    private boolean isEventChange;
    /**
     * When true, getView writes an empty bottom label in the two-line layout instead of the item's
     * bottom label.
     */
    private boolean isHidedBottomLabel;

    /**
     * Search text whose space-separated words are highlighted; the four-argument constructor turns
     * null into an empty string, while the three-argument constructor leaves it null.
     */
    private String mAutoText;
    /**
     * Items whose getHomeZone equals this value have their whole top label drawn in bold.
     */
    private static final int mHomeZone = 1;
    private boolean mCheckAutoText;

    private Context mContext;

    public ListAdapter(Context context, int resource, ArrayList<ListItem> objects) {
        super(context, resource, objects);
        mInflater  = LayoutInflater.from(context);
        mLayoutID  = resource;
        mContext   = context;
    }

    public ListAdapter(Context context, int resource, List<ListItem> objects, String _autoText) {
        super(context, resource, objects);
        mInflater  = LayoutInflater.from(context);
        mLayoutID  = resource;
        mContext   = context;

        if (_autoText == null) {
            mAutoText = "";
        } else {
            mAutoText = _autoText;
        }
        mCheckAutoText = true;
    }

    /**
     * Caches the row's label views; each getter looks its view up once on first use and then
     * returns the stored one.
     */
    class ViewHolder {
        View v;
        LinearLayout layoutToggle;
        TextView topLabel;
        TextView bottomLabel;
        ViewHolder(View v) { this.v = v; }
        TextView getBottomLabel() {
            if (bottomLabel == null) {
                bottomLabel = v.findViewById(R.id.bottomLabel);
            }
            return bottomLabel;
        }
        TextView getTopLabel() {
            if (topLabel == null) {
                topLabel = v.findViewById(R.id.topLabel);
            }
            return topLabel;
        }
    }

    /**
     * Row view that can sit in a choice-mode list but always reports unchecked and ignores
     * setChecked and toggle, so it keeps no checked state.
     */
    public static class ItemView extends LinearLayout implements Checkable {
        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void setChecked(boolean checked) {
        }

        @Override
        public void toggle() {
        }
    }

    /**
     * A new row is inflated only when no convertView is passed, and otherwise the holder is taken
     * from the view's tag, so any recycled view must have been built here. A null item returns the
     * row without binding anything.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutID, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ListItem item = getItem(position);

        if (item != null) {
            switch (mLayoutID) {
            // Both labels are aligned to the reading start: right for right-to-left locales, left
            // otherwise.
            case R.layout.list_item_text_two_item:
                holder.topLabel = convertView.findViewById(R.id.topLabel);
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    holder.getBottomLabel().setGravity(Gravity.RIGHT);
                    holder.getTopLabel().setGravity(Gravity.RIGHT);
                } else {
                    holder.getBottomLabel().setGravity(Gravity.LEFT);
                    holder.getTopLabel().setGravity(Gravity.LEFT);
                }
                String keyWordString;

                int color = mContext.getResources().getColor(R.color.search_list_text_match);
                Spannable span = new SpannableString(item.getTopLabel()); 
                // A null search text becomes a single space, which split(" ") turns into an empty
                // array, so nothing is highlighted; an empty search text instead splits into one
                // empty key.
                if(mAutoText != null) {
                    keyWordString = mAutoText;
                } else {
                    keyWordString = " ";
                }

                String forCaculatePos=null;
                if(item.getTopLabel() != null) {
                    forCaculatePos = item.getTopLabel();//for caculate pos
                }
                // Drops an empty or one-space part after the first comma: "Paris," splits to
                // ["Paris"] and "Paris, " to ["Paris", " "], both giving "Paris", while "Seoul,
                // Korea" is kept whole.
                String[] city = forCaculatePos.split(",");
                if((city.length < 2)|| city[1].equals("") || city[1].equalsIgnoreCase(" ")) {
                    forCaculatePos= city[0];
                }

                // The span is rebuilt from the trimmed text so its offsets line up with
                // forCaculatePos.
                span = new SpannableString(forCaculatePos); 
                if (item.getHomeZone() == mHomeZone) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, forCaculatePos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String[] key = keyWordString.split(" ");
                // start is the offset of the remaining search text inside the span; it only moves
                // forward after a prefix match.
                int start = 0;
                for(int j=0; j < key.length; j++) {
                    String prefix = null;
                    prefix = getPrefixCharForIndianString(holder.topLabel, forCaculatePos, key[j]);
                    if(prefix == null ){
                        // Plain case-insensitive match in the remaining text, shifted by start
                        // back into span coordinates; for example key "yo" in "New York" gives pos
                        // 4 and colors 4 to 6.
                        int pos = getSpannableTextIndex(forCaculatePos, key[j]);
                        int len = key[j].length();
                        if (pos != -1) {
                            span.setSpan(new ForegroundColorSpan(color), pos+start, pos+start+len,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    } else {
                        // Highlight the rendered Indic prefix, then continue searching after it
                        String original = forCaculatePos;
                        int st, end;

                        // The lowercase search is used only when lowercasing keeps the length, so
                        // an index found in the lowered string still lines up with the original.
                        if (original.length() == original.toLowerCase().length()) {
                            st = original.toLowerCase().indexOf(prefix.toLowerCase());
                            end = st + prefix.length();
                        } else {
                            st = original.indexOf(prefix);
                            end = st + prefix.length();
                        }
                        if (st >= 0) {
                            span.setSpan(new ForegroundColorSpan(color), st+start, end+start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Later keys are searched only after this match: with "Mumbai" and
                            // prefix "Mum", st 0 and end 3 leave "bai" and set start to 3.
                            forCaculatePos = forCaculatePos.substring(end);
                            start += end;
                        }
                    }
                }

                holder.topLabel.setText(span);
                holder.topLabel.setMarqueeRepeatLimit(0);
                holder.bottomLabel =  convertView.findViewById(R.id.bottomLabel);
                // The hide flag is read on each bind, so rows bound after setHidedBottomLabel show
                // the new state.
                holder.bottomLabel.setText(isHidedBottomLabel ? "" : item.getBottomLabel());
                break;
            // Any other layout shows only the top label as plain text, with no highlight or bold.
            default:
                holder.topLabel = convertView.findViewById(R.id.topLabel);
                holder.topLabel.setText(item.getTopLabel());
                convertView.setTag(holder);
            }
        }

        return convertView;
    }

    /**
     * Case-insensitive index of substring in string, or -1 when it is absent.
     */
    private int getSpannableTextIndex(String string, String substring) {
        return string.toLowerCase().indexOf(substring.toLowerCase());
    }

    /**
     * Returns the characters IndianTextUtils reports for the key against the text as drawn with
     * this view's paint. It returns null when the paint, text or key is null or the library
     * returns null, and a null result sends getView to the plain index search.
     */
    private String getPrefixCharForIndianString(TextView textview, String original, String sItemText) {
        String preString = null;
        TextPaint tp = textview.getPaint();
        if( tp != null && sItemText != null && original != null) {
            char[] sTemp = IndianTextUtils.getPrefixCharForIndian(tp, original, sItemText.toCharArray());
            if (sTemp != null) {
                preString = new String(sTemp);
            }
        }
        return preString;
    }

    public boolean getEventChange() {
        return isEventChange;
    }

    public void setHidedBottomLabel(boolean hideLabel) {
        isHidedBottomLabel = hideLabel;
    }

    public boolean isHidedBottomLabel() {
        return isHidedBottomLabel;
    }

    /**
     * Finds the first case-insensitive occurrence of _findString in _cityFullName and writes its
     * start and end-exclusive offsets into _indexes[0] and _indexes[1], so the array needs at
     * least two slots. On no match it returns false and leaves the array untouched; for example
     * "Seoul, Korea" with "kor" gives 7 and 10.
     */
    public boolean findPos(String _cityFullName, String _findString, int[] _indexes) {
        boolean bExisted = false;
        int nStartPos = 0;
        int nEndPos = 0;

        String cityFullName = _cityFullName.toLowerCase();
        String findString = _findString.toLowerCase();

        // The search string is escaped first so characters such as '.' or '(' match literally
        // instead of acting as regex syntax.
        Pattern p = Pattern.compile("(" + changeStringToRegexString(findString) + ")");
        Matcher m = p.matcher(cityFullName);
        if (m.find()) {
            String strFound = m.group();
            nStartPos = cityFullName.indexOf(strFound);
            nEndPos   = nStartPos + strFound.length();
            _indexes[0] = nStartPos;
            _indexes[1] = nEndPos;
            bExisted = true;
        }
        return bExisted;
    }

    /**
     * Puts a backslash before each listed regex metacharacter and copies every other character
     * unchanged; for example "st. (x)" becomes "st\. \(x\)".
     */
    public static String changeStringToRegexString(String _originalString) {
        StringBuilder convertedString = new StringBuilder();
        for( int idxChar=0; idxChar<_originalString.length(); ++idxChar )
        {
            switch(_originalString.charAt(idxChar)){
                case '\\':  convertedString.append("\\\\"); break; 
                case '.':   convertedString.append("\\."); break;
                case '+':   convertedString.append("\\+"); break;
                case '&':   convertedString.append("\\&"); break;
                case ':':   convertedString.append("\\:"); break;
                case '^':   convertedString.append("\\^"); break;
                case '?':   convertedString.append("\\?"); break;
                case '*':   convertedString.append("\\*"); break;
                case '{':   convertedString.append("\\{"); break;
                case '}':   convertedString.append("\\}"); break;
                case '[':   convertedString.append("\\["); break;
                case ']':   convertedString.append("\\]"); break;
                case '(':   convertedString.append("\\("); break;
                case ')':   convertedString.append("\\)"); break;
                case '$':   convertedString.append("\\$"); break;
                case '|':   convertedString.append("\\|"); break;
                default:    convertedString.append(_originalString.charAt(idxChar)); break;
            }
        }
        return convertedString.toString();
    }

    /**
     * True for characters from 0x900 up to but not including 0xdff.
     */
    public static boolean isIndianChar(char ch) {
        return( (ch >= 0x900) && (ch < 0xdff) );
    }
}
