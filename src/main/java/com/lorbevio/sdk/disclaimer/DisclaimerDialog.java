/*
 * Shows a dialog that lists article titles parsed from a stored preference string and lets each
 * title's icon open that article through DisclaimerAdapter. onCreate builds the view, fills two
 * parallel lists of titles and contents from the parsed articles, and binds the adapter to the
 * list view. The close button and the back key both end in dismiss.
 */
package com.lorbevio.sdk.disclaimer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户条款
 */
public class DisclaimerDialog extends Dialog {
    private Context context;
    private ListView mApiListView;
    private ArrayList<String> mApiArray;
    private ArrayList<String> mApiArrayContent;
    private List<Map<String, Object>> articleslist;
    private DisclaimerAdapter adapter;
    private Button popDisclaimerCloseButton;
    private ImageView popDisclaimerTillayout;

    public DisclaimerDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        NoDoubleClickUtil.initLastClickTime();
        setContentView(R.layout.pop_disclaimer_dialog);
        mApiListView =  findViewById(R.id.pop_disclaimer_listView);
        //存放
        mApiArray = new ArrayList<>();
        mApiArrayContent = new ArrayList<>();
        popDisclaimerCloseButton =  findViewById(R.id.pop_disclaimer_close_button);
        popDisclaimerTillayout = findViewById(R.id.pop_disclaimer_tillayout);
        final int gameId = PreferenceUtil.getInt(context,"popgameId");
        // Game ids 29 and 31 swap the header image; any other id keeps the layout's default
        // background.
        if(29 == gameId || 31 == gameId){//kokr
            popDisclaimerTillayout.setBackgroundResource(R.drawable.bw_h);
        }
        popDisclaimerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Titles and contents are appended in the same loop, so index i in both lists refers to
        // the same article, as DisclaimerAdapter requires. A null or empty parse result leaves
        // both lists empty, and the list then shows no rows.
        articleslist = StringUtil.stringToMap(PreferenceUtil.getString(context, "faq_cumstomer_service_articles"));
        if(articleslist != null && articleslist.size()>0){
            for (int i =0; i<articleslist.size(); i++){
                Map<String,Object> map = articleslist.get(i);
                mApiArray.add(map.get("title").toString());
                mApiArrayContent.add(map.get("content").toString());
            }
        }
        adapter = new DisclaimerAdapter(context,mApiArray,mApiArrayContent);
        mApiListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    private void  back(){
        dismiss();
    }


}
