/*
 * Shows a multi-level FAQ browser built from an article list stored in preferences, where each
 * article map carries id, pid, level, title and content. getDataList fills the first screen with
 * level-1 articles. Tapping a row either opens ShowFAQActivity for an article with content, or
 * lists the children of a category and pushes a navigation record. back() pops one level using
 * those records and closes the screen at level 1. The contact-us button shows only when the static
 * contactusFlag was set before this activity was created.
 */
package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked","unused","rawtypes"})
public class CustomServiceMainActivity extends Activity {

    // Static, so one value is shared by every instance; onCreate reads it only once, so
    // setContactusFlag must be called before the activity starts.
    private static boolean contactusFlag = false;
    private List<Map<String, Object>> articleslist;
    // Depth of the list on screen: 1 is the top list, a category tap raises it and back() lowers
    // it.
    private int level = 1;
    // mApiArray, mApiArrayId and mApiArrayContent are parallel per-row lists (title, id, content)
    // indexed by list position.
    private ArrayList<String> mApiArray;
    private ArrayList<String> mApiArrayId;
    private ArrayList<String> mApiArrayContent;
    // mApiArrayPId and mApiArrayLevel are parallel navigation records; getDataList seeds them with
    // the pid and level of every top-level article.
    private ArrayList<String> mApiArrayPId;
    private ArrayList<String> mApiArrayLevel;
    private ListView mApiListView;
    // Set on the list view first in getDataList, then replaced by a fresh Adapter each time the
    // rows are rebuilt.
    private Adapter adapter = new Adapter(this, mApiArray);
    private EditText searchFaqCentertext;
    // Id of the last category opened; back() only logs it.
    private String pid;


    public static void setContactusFlag(boolean flag){
        contactusFlag = flag;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_custom_service_activity_main);

        TextView mFaqTitle = (TextView) findViewById(R.id.show_faq_title);
        searchFaqCentertext = (EditText) findViewById(R.id.search_faq_center_text);
        TextView tx = (TextView) findViewById(R.id.help_title);
        Button btn = (Button) findViewById(R.id.faqContactusBtn);

        // The stored language picks the strings; any value other than zh, ru or ar leaves the
        // layout's own text and hint.
        if("zh".equals(PreferenceUtil.getString(CustomServiceMainActivity.this, "popsdklang"))){
            mFaqTitle.setText(R.string.show_faq_cn);
            searchFaqCentertext.setHint(R.string.search_question_cn);
            tx.setText(R.string.center_help_cn);
            btn.setText(R.string.contact_us_cn);
        }else if("ru".equals(PreferenceUtil.getString(CustomServiceMainActivity.this, "popsdklang"))){
            mFaqTitle.setText(R.string.show_faq_ru);
            searchFaqCentertext.setHint(R.string.search_question_ru);
            tx.setText(R.string.center_help_ru);
            btn.setText(R.string.contact_us_ru);
        }else if("ar".equals(PreferenceUtil.getString(CustomServiceMainActivity.this, "popsdklang"))){
            mFaqTitle.setText(R.string.show_faq_ar);
            searchFaqCentertext.setHint(R.string.search_question_ar);
            tx.setText(R.string.center_help_ar);
            btn.setText(R.string.contact_us_ar);
        }

        ImageButton mbtn = (ImageButton) findViewById(R.id.onbackBtn);
        mbtn.setBackgroundColor(Color.TRANSPARENT);
        mbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mApiListView = (ListView) findViewById(R.id.api_list_view);

        // The lists must exist before getDataList, which fills them and is called next.
        mApiArray = new ArrayList<String>();
        mApiArrayId = new ArrayList<String>();
        mApiArrayContent = new ArrayList<String>();
        mApiArrayPId = new ArrayList<String>();
        mApiArrayLevel = new ArrayList<String>();

        getDataList();
        // Read after the language block, so the captured hint is the localized one.
        final CharSequence hint = searchFaqCentertext.getHint();
        searchFaqCentertext.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the hint the language block above chose on every focus change.
                searchFaqCentertext.setHint(hint);
            }

        });

        // Replaces the finish listener set above, so the image button steps up one level through
        // back(), the same as the system back key.
        mbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                StringUtil.showLog("close kefu back");
                back();
            }
        });
        if( contactusFlag ){
            btn.setVisibility(View.VISIBLE);
        }else{
            btn.setVisibility(View.GONE);
        }

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the contact screen through AIHelp, then closes this list.
                AIHelp.clickShow(CustomServiceMainActivity.this);
                finish();
            }
        });

    }


    // Any exception, such as a missing key making toString throw or a non-numeric level, is only
    // printed, and the steps after it are skipped; the row click listener may then never be set.
    private void getDataList() {
        mApiListView.setAdapter(adapter);

        String s = PreferenceUtil.getString(CustomServiceMainActivity.this, "faq_cumstomer_service_articles");
        try {
            articleslist = StringUtil.stringToMap(s);
            if (articleslist != null && articleslist.size() > 0) {

                for (int i = 0; i < articleslist.size(); i++) {
                    Map<String, Object> map = articleslist.get(i);

                    // Every article map needs level, title, id, content and pid; only level-1
                    // articles are kept for the first screen.
                    if (level == Integer.parseInt(map.get("level").toString())) {
                        mApiArray.add(map.get("title").toString());
                        mApiArrayId.add(map.get("id").toString());
                        mApiArrayContent.add(map.get("content").toString());
                        mApiArrayPId.add(map.get("pid").toString());
                        mApiArrayLevel.add(map.get("level").toString());
                    }
                }
            }

            mApiListView.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position indexes the current rows, which the three row lists share.
                    String title = mApiArray.get(position);
                    String htmlContent = mApiArrayContent.get(position);

                    // A row with content is an article page; an empty content marks a category.
                    // For example, tapping category id 7 at level 1 makes level 2, appends the
                    // record ("7","2") and lists every article whose pid is 7.
                    if (!"".equals(htmlContent)) {
                        // The title and content travel through ShowFAQActivity's static fields, so
                        // init must run before the activity starts.
                        ShowFAQActivity.init(htmlContent, title);
                        Intent intent = new Intent(CustomServiceMainActivity.this, ShowFAQActivity.class);
                        startActivity(intent);
                    } else {
                        level++;
                        pid = mApiArrayId.get(position);
                        // mApiArrayPId and mApiArrayLevel record, pair by pair, the parent id of
                        // each list opened and its level, which back() searches to find the
                        // parent to return to.
                        mApiArrayPId.add(pid);
                        mApiArrayLevel.add(String.valueOf(level));

                        // Only the row lists are cleared; the navigation records keep growing.
                        mApiArray.clear();
                        mApiArrayId.clear();
                        mApiArrayContent.clear();
                        for (int n = 0; n < articleslist.size(); n++) {
                            Map<String, Object> article = articleslist.get(n);
                            // Children are picked only by pid, with no level check.
                            if (pid.equals(article.get("pid").toString())) {
                                mApiArray.add(article.get("title").toString());
                                mApiArrayId.add(article.get("id").toString());
                                mApiArrayContent.add(article.get("content").toString());
                            }
                        }

                        // A new adapter over the rebuilt list makes the view show the new rows.
                        mApiListView.setAdapter(new Adapter(CustomServiceMainActivity.this, mApiArray));

                        adapter.notifyDataSetChanged();

                    }
                }
            });

            StringUtil.showLog("test------mApiArray:" + mApiArray.size());
            mApiListView.setAdapter(new Adapter(CustomServiceMainActivity.this, mApiArray));
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The system back key walks up the levels instead of closing right away.
    public void onBackPressed() {
        back();
    }

    // Pops one level: at level 1 it closes the activity; otherwise it rebuilds the parent list
    // from the stored records.
    private void back(){
        if (level == 1) {
            finish();
        } else {

            level--;
            mApiArray.clear();
            mApiArrayId.clear();
            mApiArrayContent.clear();
            StringUtil.showLog("xxxxxxxxxxxx-faq-pid:" + pid);

            String parentPid = null;
            int n = 0;
            // Finds the newest record whose level equals the new level, the list the user came
            // down through; if none matches, n stays 0 and the first entry is used.
            for(int m = mApiArrayPId.size() - 1;m >= 0;m--){
                StringUtil.showLog("xxxxxxxxxxxx-faq-pid:"+mApiArrayPId.get(m)+"-----zzz:"+mApiArrayLevel.get(m));
                if(level == Integer.parseInt(mApiArrayLevel.get(m))){
                    n = m;
                    StringUtil.showLog("xxxxxxxxxxxx-faq-yes-n:"+n);
                    break;
                }
            }
            // Pid of the list to show again. For example, going back from level 3 to 2 finds the
            // newest record with level "2", which holds the category id opened at level 1.
            parentPid = mApiArrayPId.get(n);

            StringUtil.showLog("xxxxxxxxxxxx-faq-newpid:"+parentPid);
            // Unlike the drill-down, this match checks both level and pid.
            for (int n1 = 0; n1 < articleslist.size(); n1++) {
                Map<String, Object> article = articleslist.get(n1);
                if (level == Integer.parseInt(article.get("level").toString())) {
                    if(parentPid.equals(article.get("pid").toString())){
                        mApiArray.add(article.get("title").toString());
                        mApiArrayId.add(article.get("id").toString());
                        mApiArrayContent.add(article.get("content").toString());
                    }
                }
            }

            // When the matched record is the first one, the history is reset to the single root
            // record ("0","1").
            if(n == 0){
                mApiArrayPId.clear();
                mApiArrayLevel.clear();
                mApiArrayLevel.add("1");
                mApiArrayPId.add("0");
            }
            mApiListView.setAdapter(new Adapter(CustomServiceMainActivity.this, mApiArray));

            adapter.notifyDataSetChanged();
        }
    }

}
