/*
 * Shows stored popup ads in a swipeable BannerViewPager with close and arrow buttons. onCreate
 * sets up the Universal Image Loader singleton and reads the "vip" extra. It then passes the list
 * from getViewPagerDatas to the pager, with a loader callback that hands each image to that
 * singleton. getViewPagerDatas also fills mData, which the click, page-change and back handlers
 * index by pager position, so its order must match the banner items. The close button is shown
 * once the last page is reached, and back only finishes the activity there.
 */
package com.lorbevio.sdk.poppacesdkad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopSdkAdActivity extends Activity {
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
    /**
     * Entries keyed "pic", "title" and "info", filled by getViewPagerDatas; a pager position is
     * used directly as an index into this list.
     */
    private List<Map<String, Object>> mData;
    private ImageButton popAdDialogClose,popAdDialogLeft,popAdDialogRight;
    private  BannerViewPager mBannerViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pop_sdk_ad_view_pager);


        // LIFO processing loads the most recently requested image first; disk cache files are
        // named by MD5 hash of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

        // DisplayImageOptions is used for all of UIL's display methods
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.stub).showImageForEmptyUri(R.drawable.stub).showImageOnFail(R.drawable.stub).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();

        mBannerViewPager = (BannerViewPager) findViewById(R.id.viewPager2);
        popAdDialogClose = (ImageButton) findViewById(R.id.pop_ad_dialog_close);
        popAdDialogLeft = (ImageButton) findViewById(R.id.pop_ad_dialog_left);
        popAdDialogRight= (ImageButton) findViewById(R.id.pop_ad_dialog_right);
        int vip=0;
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so missing extras and a missing key both count
        // as a non-VIP user.
        if(bundle != null) {vip =  bundle.getInt("vip");}
        // Each setter returns the pager so the calls chain; autoplay is off, so pages change only
        // by swipe or the arrow buttons.
        mBannerViewPager.setData(getViewPagerDatas(vip), new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {

                // The options show the stub drawable while loading, for an empty path and on
                // failure, and cache results in memory and on disk; a rounding radius of 0 leaves
                // corners square.
                ImageLoader.getInstance().displayImage(path,
                        imageView, options,
                        animateFirstListener);
            }
        }).setPageTransformer(null).setAutoPlay(false).setOnBannerItemClickListener(new BannerViewPager.OnBannerItemClickListener() {
            @Override
            public void OnClickLister(View view, int position) {

                if(mData.get(position).get("info")!=null) {
                    String fbUrl = mData.get(position).get("info").toString();
                    StringUtil.showLog("PopSdkAdActivity-fb-url:"+fbUrl);

                    // Blank URLs are not opened.
                    if(!StringUtil.isNull(fbUrl)){
                        Facebook.openFacebook(PopSdkAdActivity.this, fbUrl);
                    }
                }
            }

            @Override
            public void OnPageChangeListener(int position) {

                // The last-page test comes first, so a one-item list takes this branch and shows
                // close instead of the right arrow; no branch hides close again after it appears.
                if(position==(mData.size()-1)){
                    popAdDialogClose.setVisibility(View.VISIBLE);
                    popAdDialogRight.setVisibility(View.GONE);
                    popAdDialogLeft.setVisibility(View.VISIBLE);
                }else if(position==0){
                    popAdDialogRight.setVisibility(View.VISIBLE);
                    popAdDialogLeft.setVisibility(View.GONE);
                }else{
                    popAdDialogRight.setVisibility(View.VISIBLE);
                    popAdDialogLeft.setVisibility(View.VISIBLE);
                }
            }

        });
        // Sets the buttons before any page change fires: with two or more ads only the right arrow
        // is made visible, and with one or none close is shown, so an empty pager can still be
        // dismissed.
        if(mData.size()>1) {
            popAdDialogRight.setVisibility(View.VISIBLE);
        }else{
                popAdDialogClose.setVisibility(View.VISIBLE);
        }
        popAdDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The left button calls setNext and the right one calls setback; BannerViewPager decides
        // which direction each of these moves.
        popAdDialogLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBannerViewPager!=null) {
                    mBannerViewPager.setNext();
                }
            }
        });
        popAdDialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBannerViewPager!=null) {
                    mBannerViewPager.setback();
                }
            }
        });



    }

    /**
     * Maps each stored entry's "logo", "title" and "url" to "pic", "title" and "info" and keeps
     * the stored order. With vip > 0 every entry is kept; otherwise entries whose title equals
     * "vip" are dropped. For example, titles "a", "vip", "b" with vip 0 give two pages, with
     * position 1 mapping to "b". A missing preference or an empty parsed list yields no items.
     */
    private List<BannerItemBean> getViewPagerDatas(int vip) {

        String popupData = PreferenceUtil.getString(this, "adpopupList");
        Map<String, Object> data = null;
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> listdata = StringUtil.stringToMap(popupData);
        StringUtil.showLog("popsdkAdActivity-data:"+popupData);

        if (listdata != null && listdata.size() > 0) {
            for (int i = 0; i < listdata.size(); i++) {
                // entries titled "vip" are only shown to VIP users
                if(vip>0) {
                    data = new HashMap<String, Object>();
                    data.put("pic", listdata.get(i).get("logo"));
                    data.put("title", listdata.get(i).get("title"));
                    data.put("info", listdata.get(i).get("url"));
                    datas.add(data);
                }else{
                    if(!"vip".equals(listdata.get(i).get("title"))){
                        data = new HashMap<String, Object>();
                        data.put("pic", listdata.get(i).get("logo"));
                        data.put("title", listdata.get(i).get("title"));
                        data.put("info", listdata.get(i).get("url"));
                        datas.add(data);
                    }

                }
            }
        }

        // Assigned here, inside the call that supplies setData's argument, so mData is set before
        // the size checks and handlers in onCreate read it.
        mData = datas;
        List<BannerItemBean> bannerItems = new ArrayList<>(mData.size());
        for (int i = 0; i < mData.size(); i++) {
            // A missing "logo" or "url" is taken as the text "null", as a JSON null is; the click
            // handler's null check on "info" skips a missing url.
            bannerItems.add(new BannerItemBean(String.valueOf(mData.get(i).get("pic")),String.valueOf(mData.get(i).get("info"))));
        }
        return bannerItems;
    }
    /**
     * super is not called, so back does nothing until the pager reaches its last item.
     */
    @Override
    public void onBackPressed() {
        StringUtil.showLog("popsdkAdActivity-onBackPressed-mBannerViewPager:"+mBannerViewPager+"------getCurrentItem:"+mBannerViewPager.getCurrentItem()+"---mData.size()-1:"+(mData.size()-1));
        if(mBannerViewPager!=null&&mBannerViewPager.getCurrentItem()==(mData.size()-1)) {
            finish();
        }
    }


}
