/*
 * Shows a full-screen grid of products parsed from a JSON string saved under "paySelectProduct".
 * If that string is "fail" or empty, or parses to no items, it shows an error toast and exits
 * instead. Tapping a product stores its "currency" value and opens a fixed web page. The close
 * button returns to PopIntegratedInterfaceActivity. The parsed list is shared by the adapter and
 * the click listener, so a tapped position indexes the same entry that was drawn.
 */
package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.util.List;
import java.util.Map;

public class PaySelectProductActivity extends Activity{
    /**
     * Read from the launching intent's extras; stays null when the intent carries no extras.
     */
    private  String payId;
  @Override
  protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String json = PreferenceUtil.getString(PaySelectProductActivity.this, "paySelectProduct");
        StringUtil.showLog("PaySelectProductActivityxxxxxxxxxxxxxxxx-json:"+json);
        NoDoubleClickUtil.initLastClickTime();
        if("fail".equals(json)||"".equals(json)){
            NoDoubleClickUtil.initLastClickTime();
            UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(this, 5,true));
            this.finish();
            return;
        }
        List<Map<String, Object>> list = StringUtil.stringToMap(json);
        // An empty list is no usable product data either: the screen shows the same error and
        // closes before the close button below is looked up.
        if(list.size()>0){
            //设置接口页面
            setContentView(R.layout.pop_sel_product_pay);
            StringUtil.showLog("PaySelectProductActivityxxxxxxxxxxxxxxxx-json2:"+list);
            GridView listView = (GridView) findViewById(R.id.pop_sel_product_pay_listView);
            // The adapter draws each map in list, and the click handler below looks up the same
            // list by position.
            listView.setAdapter(new PaySelectProductAdapter(PaySelectProductActivity.this, list));

            Bundle bundle=this.getIntent().getExtras();
            if(bundle!=null){
                payId=bundle.getString("payId");
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    StringUtil.showLog("showFAQ-string:"+position);
                    // Work happens only when i equals position, so at most one entry is handled
                    // per tap. Each entry needs a "currency" key, or toString throws
                    // NullPointerException.
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == position){
                                // A tap that isDoubleClick reports as too soon does nothing, so a
                                // quick burst of taps stores the currency and opens the page once.
                                if(!NoDoubleClickUtil.isDoubleClick()) {
                                    PreferenceUtil.pubString(PaySelectProductActivity.this, "currency", list.get(i).get("currency").toString());
                                    ViewUtil.OpenUrl(PaySelectProductActivity.this, "https://upoint.id/topup/games/blade_and_wings");
                                }
                            }
                        }
                    }
                }
            });

        }else{
            UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(this, 5,true));
            this.finish();
            return;
        }

        //关闭按钮
        ImageButton backBtn = (ImageButton) findViewById(R.id.pop_sel_product_pay_close);

        // Starts the integrated interface screen before finishing this one, so the user lands
        // there rather than on whatever screen was below.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NoDoubleClickUtil.initLastClickTime();
                Intent intent = new Intent(PaySelectProductActivity.this, PopIntegratedInterfaceActivity.class);
                startActivity(intent);
                PaySelectProductActivity.this.finish();
            }
        });


    }
}
