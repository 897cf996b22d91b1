/*
 * Feeds product entries, each a map, into grid cells. Each cell shows an image loaded from the
 * entry's "icon" URL and at most one of two badges, chosen by its "double" value. The constructor
 * sets up the process-wide Universal Image Loader singleton and the display options used for every
 * cell. getView reuses recycled cells through a ViewHolder.
 */
package com.lorbevio.sdk.payinterface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PaySelectProductAdapter extends BaseAdapter {

    Context context;
    private List<Map<String,Object>> Data;

    public PaySelectProductAdapter(Context context, List<Map<String,Object>> Data)
    {
        this.context = context;
        this.Data = Data;
        // Each new adapter calls init on the shared ImageLoader with this config. LIFO order loads
        // the newest requests first, which favours cells just scrolled into view. Worker priority
        // is NORM_PRIORITY - 2 = 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

        // Display Image Options
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub)
                .showImageForEmptyUri(R .drawable.stub)
                .showImageOnFail(R.drawable.stub)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

    }

    /**
     * Declared after the constructor but still set inside it. Field initialisers run before the
     * constructor body, so the listener below already exists then, and options is filled before
     * getView can run.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells; getItem has no such check.
        return Data == null ? 0 : Data.size();
    }

    @Override
    public Object getItem(int position) {
        return Data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New cells are inflated once and their three image views cached in the tag; recycled
        // cells reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_sel_product_pay_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.sel_product_pay_item);
            holder.selProductPayItemDouble = (ImageView) convertView.findViewById(R.id.sel_product_pay_item_double);
            holder.selProductPayItem3 = (ImageView) convertView.findViewById(R.id.sel_product_pay_item_3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StringUtil.showLog("Double-position:"+Data.get(position).get("double").toString());
        // Both badge views are set in every branch because a recycled cell keeps the visibility
        // from its last entry. For example, a cell that showed "3" and now gets "1" must hide the
        // 3 badge again. Each entry needs a "double" key, or toString throws.
        if("2".equals( Data.get(position).get("double").toString())){//如果是2
            StringUtil.showLog("Double-position:"+22222);
            holder.selProductPayItemDouble.setVisibility(View.VISIBLE);
            holder.selProductPayItem3.setVisibility(View.GONE);
        }else   if("3".equals( Data.get(position).get("double").toString())){//如果是3
            StringUtil.showLog("Double-position:"+333333);
            holder.selProductPayItem3.setVisibility(View.VISIBLE);
            holder.selProductPayItemDouble.setVisibility(View.GONE);
        }else{
            StringUtil.showLog("Double-position:"+"xxxxx");
            holder.selProductPayItemDouble.setVisibility(View.GONE);
            holder.selProductPayItem3.setVisibility(View.GONE);
        }

        // A missing "icon" key throws. An unloadable URL shows the stub drawable, which also shows
        // while loading.
        ImageLoader.getInstance()
                .displayImage(Data.get(position).get("icon").toString(), holder.imageView, options, animateFirstListener);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView selProductPayItemDouble;
        ImageView selProductPayItem3;
    }

}
