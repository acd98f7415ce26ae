/*
 * Shows the home tab: an auto-scrolling banner of ads fetched from the server, a row of dots
 * marking the current banner, a bar that appears when the network is lost, and shortcut entries
 * that open other screens. After the view is built, init registers with EventBus, sets up the
 * pager with an empty adapter and then requests the ads. On a successful reply the shared advs
 * list is refilled, one dot per ad is rebuilt and the adapter is told to redraw. The adapter, the
 * click handler on each page and the page-change listener all look up advs and the dot container
 * by position, so the dots, the pages and the list must keep the same length and order.
 */
package com.zalvitor.wk.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrino.core.base.BaseFragment;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.okhttp.ResultCallback;
import com.solrino.core.utils.L;
import com.solrino.core.utils.UniversalimageloaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.CommonWebActivity_;
import com.zalvitor.wk.activity.MICommunityActivity_;
import com.zalvitor.wk.activity.MIDebateActivity_;
import com.zalvitor.wk.activity.MIDrugQueryActivity_;
import com.zalvitor.wk.activity.MIHelperActivity_;
import com.zalvitor.wk.activity.MIQueryActivity_;
import com.zalvitor.wk.domain.result.AdvsResult;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.net.CommonRequest;
import com.zalvitor.wk.widget.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mindex)
public class MIndexFragment extends BaseFragment{


    @ViewById(R.id.asvp_index_advimg)
    AutoScrollViewPager advASVPager;//自动滚播图片


    @ViewById(R.id.ll_index_advpoint)
    LinearLayout advpointLLay;//轮播点的容器
    /**
     * Tracks the dot now drawn as selected so the page listener can turn it off before lighting
     * the next one; createAdvPointView resets it to the first dot on each load.
     */
    Button mPreSelectedBtn;//前一个被选中的小圆点

    @ViewById(R.id.iv_index_advdefault)
    ImageView advIView;//默认轮播图片不显示时显示
    
    @ViewById(R.id.rl_common_nethint)
    View netHintView;

    MyAdapter adapter;
    /**
     * Shared by the adapter and the request callback; it starts empty, so the pager has no pages
     * until ads arrive.
     */
    private ArrayList<AdvsResult.AdvsEntity> advs = new ArrayList<AdvsResult.AdvsEntity>();

    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onDestroyView() {
        // Paired with the register in init, so events stop reaching a fragment whose views, such
        // as netHintView, are gone.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Runs each time the view is made, also when the pager brings the tab back, so the hint bar
     * hears network events for as long as the view lives.
     */
    @AfterViews
    public void init(){
        // The guard keeps a second register call, which EventBus rejects with an exception, from
        // happening.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The adapter must exist before initDate starts the request, since onSuccess calls
        // adapter.notifyDataSetChanged.
        initAutoScrollViewPager();
        initDate();
    }

    @Override
    public void onBackPressed() {
        //不实现改方法则屏蔽掉改界面Back键的监听
    }


    /**
     * 导航标签点击事件
     * 
     * @param view
     */
    @Click({R.id.tv_index_search,R.id.rl_index_debate,R.id.rl_index_helper,R.id.rl_index_community,R.id.rl_index_query})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_index_search://搜索
                Intent intent = new Intent(context, MIQueryActivity_.class);
                startActivity(intent);
                break;
            case R.id.rl_index_debate://实时会诊
                Intent debateintent = new Intent(context, MIDebateActivity_.class);
                startActivity(debateintent);
                break;
            case R.id.rl_index_helper://大事助手
                Intent helperintent = new Intent(context, MIHelperActivity_.class);
                startActivity(helperintent);
                break;
            case R.id.rl_index_community://健康社区
                Intent communityintent = new Intent(context, MICommunityActivity_.class);
                startActivity(communityintent);
                break;
            case R.id.rl_index_query://用药查询
                Intent queryintent = new Intent(context, MIDrugQueryActivity_.class);
                startActivity(queryintent);
                break;
        }
    }

    /**
     * 网络状态变化时显示或隐藏网络提示
     *
     * @param result
     */
    public void onEventMainThread(CommonEvent result) {
        // EventBus calls this on the main thread for each posted CommonEvent; Wi-Fi and mobile
        // both hide the bar, no network shows it, and any other code leaves it as it is.
        switch (result.code) {
            case EventCode.NETWORK_STATUS_CHANGE_TO_WIFI:
                netHintView.setVisibility(View.GONE);
                break;
            case EventCode.NETWORK_STATUS_CHANGE_TO_MOBILE:
                netHintView.setVisibility(View.GONE);
                break;
            case EventCode.NETWORK_STATUS_CHANGE_TO_NONE:
                netHintView.setVisibility(View.VISIBLE);
                break;
        }
    }



    private void initDate(){

        advs();

    }

    private void advs(){
        CommonRequest.advs(0, new ResultCallback<AdvsResult>() {
            @Override
            public void onFailed(Request request, Exception e) {
                L.e("http", "advs=" + e.getMessage());
            }

            @Override
            public void onSuccess(String string, AdvsResult response) {
                L.e("http", "advs=" + string);
                // A reply that comes after the view is gone has nowhere to show.
                if (getView() == null) {
                    return;
                }
                // Only a code of 0 replaces the list; any other code keeps the previous ads, dots
                // and pages in place.
                if (response.code == 0) {
                    // Clearing before adding stops a repeated load from appending duplicates. The
                    // dots are rebuilt from the new size before the adapter redraws, so each page
                    // has a dot; for example, 3 ads give dots 0 to 2 with dot 0 lit.
                    advs.clear();
                    advs.addAll(response.advs);
                    createAdvPointView(advs.size());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // The default image is shown while advs is empty and hidden once at least one ad
                // is loaded, as long as the view is there.
                if (getView() != null) {
                    advIView.setVisibility(advs.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 创建轮播图片下标点的数量（根据实际的轮播图片数量）
     */
    private void createAdvPointView(int count) {
        // Clearing first stops a reload from stacking new dots after the old ones.
        advpointLLay.removeAllViews();
        // The off image is decoded only to size each dot to its pixel width and height; a margin
        // of 5 pixels is added on every side.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.common_radionbutton_green_off);
        for (int index = 0; index < count; index++) {
            Button pointBtn = new Button(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    defaultBitmap.getWidth(), defaultBitmap.getHeight());
            layoutParams.setMargins(5, 5, 5, 5);
            pointBtn.setLayoutParams(layoutParams);
            // The first dot starts lit to match page 0 of the pager.
            if (index == 0) {
                mPreSelectedBtn = pointBtn;
                pointBtn.setBackgroundResource(R.mipmap.common_radionbutton_green_on);
            } else {
                pointBtn.setBackgroundResource(R.mipmap.common_radionbutton_green_off);

            }
            advpointLLay.addView(pointBtn);
        }
    }

    private void initAutoScrollViewPager() {
        advASVPager.startAutoScroll();
        advASVPager.setInterval(2000);//时间间隔
        advASVPager.setDirection(AutoScrollViewPager.RIGHT);//滚动方向
        advASVPager.setCycle(true);//是否循环
        advASVPager.setAutoScrollDurationFactor(10);//在setAutoScrollDurationFactor正常时间
        // 的倍数
        advASVPager.setStopScrollWhenTouch(true);
        advASVPager.setBorderAnimation(true);
        adapter = new MyAdapter();
        advASVPager.setAdapter(adapter);
        // Moves the lit dot to follow the page the pager settles on, whether it got there by
        // auto-scroll or by a swipe.
        advASVPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 设置之前，把前一个先恢复成默认
                if (mPreSelectedBtn != null) {
                    mPreSelectedBtn.setBackgroundResource(R.mipmap.common_radionbutton_green_off);
                }
                // For position 2 of 3 ads, the previously lit dot is turned off, and child 2 is
                // lit and remembered. If no child exists at that position, getChildAt returns null
                // and no dot stays lit.
                Button currentBt = (Button) advpointLLay.getChildAt(position);
                if (currentBt != null) {
                    currentBt.setBackgroundResource(R.mipmap.common_radionbutton_green_on);
                    mPreSelectedBtn = currentBt;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    public class MyAdapter extends PagerAdapter {
        /**
         * Caches one ImageView per position so a page that scrolls back into view reuses its view;
         * the image and the click listener are still set again each time.
         */
        SparseArray<ImageView> views = new SparseArray<ImageView>();

        @Override
        public int getCount() {
            return advs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the ImageView itself as the key for its page.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (views.get(position) == null) {
                ImageView img = new ImageView(context);
                img.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // The tag stores the position so the click handler below can find which ad was
                // tapped.
                img.setTag(position);
                views.put(position, img);
            }
            views.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),CommonWebActivity_.class);
                    // Takes the position from the view's tag, not from the enclosing parameter,
                    // and passes that ad to the web screen under the AdvsInfo key.
                    Integer position = (Integer)v.getTag();
                    intent.putExtra("AdvsInfo",advs.get(position));
                    startActivity(intent);
                }
            });
            // Loads the picture for this position into the cached view; the given options carry
            // the error image for when loading fails.
            ImageLoader.getInstance().displayImage(advs.get(position).picUrl, views.get(position), UniversalimageloaderUtil.createImageOptions(R.mipmap.ic_common_imgerror_default));
            ((ViewPager) container).addView(views.get(position), 0);
            // The same ImageView is both added to the pager and returned as the key, which
            // isViewFromObject compares by identity.
            return views.get(position);
        }
    }

}
