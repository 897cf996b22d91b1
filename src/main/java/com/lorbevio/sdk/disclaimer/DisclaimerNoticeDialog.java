/*
 * Asks the player to accept terms and a privacy policy before login, then hands off to PopApi.
 * onCreate adds the dialog to PopApi's dialog list, swaps label texts for certain game ids, and
 * wires four buttons: one accepts everything at once, one proceeds only when both checkboxes are
 * ticked, and two open the matching article through getDataList. Each accepting path first stores
 * true under the disclaimerAll preference, then calls autoLogin when loginFlag is 3 and initLogin
 * otherwise.
 */
package com.lorbevio.sdk.disclaimer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.customservice.ShowFAQActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * @Desc:用户条款弹框
 */

public class DisclaimerNoticeDialog extends Dialog {

    private Context context;
    private TextView disclaimerNoticeTitle, disclaimerAgreeTermsJpTextview,disclaimerAgreePrivacyPolicyJpText1;
    private CheckBox disclaimerAgreeTermsJpCheckbox, disclaimerAgreePrivacyPolicyJpCheckbox;
    private PopApi.LoginListener loginListener;
    private Button disclaimerNoticeCheckAllStartGameBtn, disclaimerNoticeStartGameBtn, disclaimerAgreeTermsJpBtn, disclaimerAgreePrivacyPolicyJpBtn;
    //判断是不是autoLogin方式 loginFlag == 3登录时是autoLogin方式
    private int loginFlag = 0;
    public DisclaimerNoticeDialog(@NonNull Context context, PopApi.LoginListener loginListener, int loginFlag) {
        super(context);
        this.context = context;
        this.loginListener = loginListener;
        this.loginFlag = loginFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PopApi.sharedInstance();
        // The dialog adds itself to PopApi's dialog list on every creation.
        PopApi.getDialogList().add(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        NoDoubleClickUtil.initLastClickTime();
        setContentView(R.layout.pop_disclaimer_notice);
        disclaimerNoticeTitle = findViewById(R.id.disclaimer_notice_title);
        disclaimerAgreeTermsJpTextview = findViewById(R.id.disclaimer_agree_terms_jp_textview);
        disclaimerAgreePrivacyPolicyJpText1 = findViewById(R.id.disclaimer_agree_privacy_policy_jp_text1);
        disclaimerNoticeCheckAllStartGameBtn = findViewById(R.id.disclaimer_notice_check_all_start_game_btn);
        disclaimerNoticeStartGameBtn = findViewById(R.id.disclaimer_notice_start_game_btn);
        disclaimerAgreeTermsJpBtn = findViewById(R.id.disclaimer_agree_terms_jp_btn);
        disclaimerAgreePrivacyPolicyJpBtn = findViewById(R.id.disclaimer_agree_privacy_policy_jp_btn);
        disclaimerAgreeTermsJpCheckbox = findViewById(R.id.disclaimer_agree_terms_jp_checkbox);
        disclaimerAgreePrivacyPolicyJpCheckbox = findViewById(R.id.disclaimer_agree_privacy_policy_jp_checkbox);
        final int gameId = PreferenceUtil.getInt(context, "popgameId");
        // For game ids 29 and 31, the title, both agreement labels and both start buttons get
        // alternate strings. The checkboxes and the two article buttons keep their layout text.
        if(29 == gameId || 31 == gameId){//kokr
            disclaimerNoticeTitle.setText(R.string.disclaimer_user_terms_kokr);
            disclaimerAgreeTermsJpTextview.setText(R.string.disclaimer_agree_terms_kokr);
            disclaimerAgreePrivacyPolicyJpText1.setText(R.string.disclaimer_agree_privacy_policy_kokr);
            disclaimerNoticeCheckAllStartGameBtn.setText(R.string.disclaimer_check_all_start_game_kokr);
            disclaimerNoticeStartGameBtn.setText(R.string.disclaimer_start_game_kokr);
        }
        disclaimerNoticeCheckAllStartGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.showLog("DisclaimerNoticeDialog-disclaimerNoticeStartGameBtn");
                // This button stores the flag without looking at the checkboxes. With loginFlag 3
                // the dialog stays open after autoLogin; any other flag calls initLogin and then
                // dismisses the dialog.
                PreferenceUtil.pubBoolean(context, "disclaimerAll", true);
                if (loginFlag == 3) {
                    PopApi.sharedInstance().autoLogin(context, loginListener);
                } else {
                    PopApi.sharedInstance().initLogin(context, loginListener);
                    dismiss();
                }

            }
        });
        disclaimerNoticeStartGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean termsAgreed = disclaimerAgreeTermsJpCheckbox.isChecked();
                boolean privacyAgreed = disclaimerAgreePrivacyPolicyJpCheckbox.isChecked();
                StringUtil.showLog("DisclaimerNoticeDialog-disclaimerNoticeStartGameBtn-disclaimerAgreeTermsJpCheckbox:"+termsAgreed+"----disclaimerAgreePrivacyPolicyJpCheckbox:"+privacyAgreed);
                // Nothing happens, and no message is shown, unless both boxes are ticked.
                // Otherwise the steps match the check-all button, including the dialog staying
                // open when loginFlag is 3.
                if (termsAgreed && privacyAgreed) {
                    PreferenceUtil.pubBoolean(context, "disclaimerAll", true);
                    if (loginFlag == 3) {
                        PopApi.sharedInstance().autoLogin(context, loginListener);
                    } else {
                        PopApi.sharedInstance().initLogin(context, loginListener);
                        dismiss();
                    }
                }
            }
        });
        disclaimerAgreeTermsJpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Game id 30 looks the article up by a fixed title. Other ids use the label's
                // current text, so the alternate labels set for ids 29 and 31 also change which
                // article title is matched.
                if(gameId == 30){
                    getDataList("利用規約");
                }else{
                    getDataList(disclaimerAgreeTermsJpTextview.getText().toString());
                }
            }
        });
        disclaimerAgreePrivacyPolicyJpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as the terms button: game id 30 uses a fixed escaped title, and
                // other ids use the current label text.
                if(gameId == 30){
                    getDataList("\u30d5\u309a\u30e9\u30a4\u30cf\u3099\u30b7\u30fc\u30db\u309a\u30ea\u30b7\u30fc");
                }else{
                    getDataList(disclaimerAgreePrivacyPolicyJpText1.getText().toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    private void back() {
        dismiss();

    }
    /**
     * Reparses the stored article list, under the same preference key DisclaimerDialog reads, on
     * each call and compares every article's title exactly with the given one. Each match passes
     * its content and title to ShowFAQActivity.init and starts the activity, so two articles
     * sharing a title start it twice. With no match, or with a null or empty list, nothing
     * happens.
     */
    private void getDataList(String title){
        List<Map<String, Object>> articleslist = StringUtil.stringToMap(PreferenceUtil.getString(context, "faq_cumstomer_service_articles"));
        if(articleslist != null && articleslist.size()>0){
            for (int j =0; j<articleslist.size(); j++){
                Map<String,Object> map = articleslist.get(j);
                if(title.equals(map.get("title").toString())){
                    ShowFAQActivity.init(map.get("content").toString(),map.get("title").toString());
                    Intent intent = new Intent(context, ShowFAQActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reported as outside the dialog dismisses it and consumes the event; any other
        // event goes to the default handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            back();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
