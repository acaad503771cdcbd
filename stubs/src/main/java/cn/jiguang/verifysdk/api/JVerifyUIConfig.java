// Stand-in for Jiguang JVerification (not served): the look of the authorisation page. The stand-in shows
// no page, so every option is accepted and changes nothing.
package cn.jiguang.verifysdk.api;

import android.view.View;

public class JVerifyUIConfig {

    public static class Builder {
        public Builder setNavColor(int value) { return this; }
        public Builder setNavText(String value) { return this; }
        public Builder setNavTransparent(boolean value) { return this; }
        public Builder setStatusBarColorWithNav(boolean value) { return this; }
        public Builder setStatusBarDarkMode(boolean value) { return this; }
        public Builder setLogoWidth(int value) { return this; }
        public Builder setLogoHeight(int value) { return this; }
        public Builder setLogoHidden(boolean value) { return this; }
        public Builder setLogoOffsetY(int value) { return this; }
        public Builder setLogoImgPath(String value) { return this; }
        public Builder setNumberColor(int value) { return this; }
        public Builder setNumberSize(int value) { return this; }
        public Builder setNumberTextBold(boolean value) { return this; }
        public Builder setNumFieldOffsetY(int value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnTextSize(int value) { return this; }
        public Builder setLogBtnTextColor(int value) { return this; }
        public Builder setLogBtnImgPath(String value) { return this; }
        public Builder setLogBtnHeight(int value) { return this; }
        public Builder setLogBtnWidth(int value) { return this; }
        public Builder setLogBtnOffsetY(int value) { return this; }
        public Builder setSloganTextColor(int value) { return this; }
        public Builder setSloganOffsetY(int value) { return this; }
        public Builder setSloganTextSize(int value) { return this; }
        public Builder setAppPrivacyOne(String value, String value2) { return this; }
        public Builder setAppPrivacyTwo(String value, String value2) { return this; }
        public Builder setAppPrivacyColor(int value, int value2) { return this; }
        public Builder setPrivacyTextSize(int value) { return this; }
        public Builder setUncheckedImgPath(String value) { return this; }
        public Builder setCheckedImgPath(String value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setPrivacyCheckboxHidden(boolean value) { return this; }
        public Builder setPrivacyCheckboxSize(int value) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean value) { return this; }
        public Builder setPrivacyOffsetY(int value) { return this; }
        public Builder setPrivacyNavColor(int value) { return this; }
        public Builder setPrivacyNavTitleTextColor(int value) { return this; }
        public Builder setPrivacyNavTitleTextSize(int value) { return this; }
        public Builder setPrivacyStatusBarColorWithNav(boolean value) { return this; }
        public Builder setPrivacyStatusBarDarkMode(boolean value) { return this; }
        public Builder setPrivacyNavReturnBtn(View value) { return this; }
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) { return this; }
        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
