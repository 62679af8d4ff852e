/*
 * Stand-in for the device's theme manager, which stock Android lacks. The app only names it as a
 * field's type.
 */
package com.samsung.android.theme;

public class SThemeManager {
}
