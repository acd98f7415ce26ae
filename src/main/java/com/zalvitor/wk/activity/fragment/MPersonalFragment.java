/*
 * Builds the "mine" tab: a login button or the user's avatar and nickname, fan/focus/score
 * counters, and entries into the case, message, collect, about, settings and update-check screens.
 * The fragment registers on the default EventBus in onCreate, and after views are bound init
 * either posts LOGIN_SUCCESS or hides the logged-in views directly. Login and logout events redraw
 * the header through updateViewVisibility and toUpdateUserInfo, reading the user from the WKModel
 * singleton. Click handlers read WKModel's isLogin flag to decide whether to start a screen or
 * show a "please log in" toast.
 */
package com.zalvitor.wk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.core.base.BaseFragment;
import com.solrino.core.event.CommonEvent;
import com.solrino.core.utils.UniversalimageloaderUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zalvitor.wk.ParamsType;
import com.zalvitor.wk.R;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.activity.MPAboutActivity_;
import com.zalvitor.wk.activity.MPFanActivity_;
import com.zalvitor.wk.activity.MPFocusActivity_;
import com.zalvitor.wk.activity.MPLoginActivity_;
import com.zalvitor.wk.activity.MPMyCaseActivity_;
import com.zalvitor.wk.activity.MPMyCollectActivity_;
import com.zalvitor.wk.activity.MPPersonalCenterActivity_;
import com.zalvitor.wk.activity.MPScoreActivity_;
import com.zalvitor.wk.activity.MPSettingActivity_;
import com.zalvitor.wk.domain.UserInfo;
import com.zalvitor.wk.event.EventCode;
import com.zalvitor.wk.event.NewMsgEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * @描述：我的Fragment
 */
@EFragment(R.layout.fragment_mpersonal)
public class MPersonalFragment extends BaseFragment {
    @ViewById(R.id.rl_private_mycase)//我的病历
    View caseView;
    @ViewById(R.id.rl_private_mymsg)//我的消息
    View msgView;
    @ViewById(R.id.rl_private_mycollect)//我的收藏
    View collectView;
    @ViewById(R.id.rl_private_setting)//设置
    View settingView;
    @ViewById(R.id.rl_private_about)//关于
    View aboutView;
    @ViewById(R.id.rl_private_checkupdate)//检查更新
    View updateView;
    @ViewById(R.id.iv_private_headphoto)
    ImageView headphotoIView;
    @ViewById(R.id.v_private_focus_new)//新关注标识
    View focusNewView;
    @ViewById(R.id.v_private_fan_new)//新粉丝标识
    View fanNewView;
    @ViewById(R.id.v_private_score_new)//新学术分标识
    View scoreNewView;

    /**
     * Shown only while logged out; updateViewVisibility hides it once the login state is true.
     */
    @ViewById(R.id.btn_private_tologin)
    Button loginBtn;
    /**
     * Opens the same personal center screen as the head photo does.
     */
    @ViewById(R.id.iv_private_modify)
    ImageView modiftIView;
    @ViewById(R.id.tv_private_nickname)
    TextView nicknameTView;
    @ViewById(R.id.tv_private_focuscount)
    TextView focusTView;
    @ViewById(R.id.tv_private_fancount)
    TextView fanTView;
    @ViewById(R.id.tv_private_score)
    TextView scoreTView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The isRegistered check keeps a second register call from failing if onCreate runs again
        // on the same instance. Registering here, before the views are bound, ensures the
        // LOGIN_SUCCESS posted from init reaches this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy keeps the bus from holding this fragment and delivering
        // events to views that no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    @AfterViews
    public void init() {
        // When already logged in, the fragment posts LOGIN_SUCCESS instead of drawing directly.
        // Its own onEventMainThread then fills the header, and any other subscriber on the default
        // bus gets the same event.
        if (WKModel.getInstance().isLogin) {
            EventBus.getDefault().post(new CommonEvent<Object>(EventCode.LOGIN_SUCCESS));
        } else {
            updateViewVisibility(WKModel.getInstance().isLogin);
        }

    }

    /**
     * A null user resets all three counters to zero. Otherwise each count is appended to its
     * label, so fansNums 12 shows as "粉丝 12".
     */
    private void toUpdateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            fanTView.setText("粉丝 " + userInfo.fansNums);
            focusTView.setText("关注 " + userInfo.focusNums);
            scoreTView.setText("学术分 " + userInfo.academicScore);

        } else {
            fanTView.setText("粉丝 0");
            focusTView.setText("关注 0");
            scoreTView.setText("学术分 0");
        }
    }

    @Click({R.id.btn_private_tologin, R.id.iv_private_headphoto, R.id.iv_private_modify,
            R.id.rl_private_mycase, R.id.rl_private_mymsg, R.id.rl_private_mycollect,
            R.id.rl_private_checkupdate, R.id.rl_private_about, R.id.rl_private_setting})
    public void onClick(View v) {
        // Each case starts its own Intent. Only case, message and collect check isLogin first;
        // head photo, modify, about and settings open without that check.
        switch (v.getId()) {
            case R.id.btn_private_tologin:
                Intent intent = new Intent(getActivity(), MPLoginActivity_.class);
                // Registering or logging in by phone is chosen by passing
                // ParamsType.LOGIN_TYPE_REGISTER_PHONE under the "LoginType" key.
                intent.putExtra("LoginType", ParamsType.LOGIN_TYPE_REGISTER_PHONE);
                startActivity(intent);
                break;
            case R.id.iv_private_headphoto:
                //跳转到个人中心
                Intent intent1 = new Intent(getActivity(), MPPersonalCenterActivity_.class);
                startActivity(intent1);
                break;
            case R.id.iv_private_modify:
                Intent intent2 = new Intent(getActivity(), MPPersonalCenterActivity_.class);
                startActivity(intent2);
                break;
            case R.id.rl_private_mycase:
                //我的病例
                if (WKModel.getInstance().isLogin) {
                    Intent intent3 = new Intent(getActivity(), MPMyCaseActivity_.class);
                    // The same activity serves cases and messages; "Type" 0 selects cases here and
                    // 1 selects messages below.
                    intent3.putExtra("Type", 0);
                    startActivity(intent3);
                } else {
                    showShortToast("请先登录");
                }
                break;
            case R.id.rl_private_mymsg:
                if (WKModel.getInstance().isLogin) {
                    Intent intent3 = new Intent(getActivity(), MPMyCaseActivity_.class);
                    intent3.putExtra("Type", 1);
                    startActivity(intent3);
                } else {
                    showShortToast("请先登录");
                }
                break;
            case R.id.rl_private_mycollect:
                if (WKModel.getInstance().isLogin) {
                    Intent intent3 = new Intent(getActivity(), MPMyCollectActivity_.class);
                    startActivity(intent3);
                } else {
                    showShortToast("请先登录");
                }
                break;
            case R.id.rl_private_checkupdate:
                //检查更新
                showLoadingDialog();
                // Turning off the automatic popup lets the listener choose the response, so an
                // available update only shows a dialog through showUpdateDialog in case 0.
                UmengUpdateAgent.setUpdateAutoPopup(false);//不关闭之后会自动更新
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        cancelLoadingDialog();
                        // Only statuses 0 to 3 produce feedback. Any other value closes the dialog
                        // without telling the user anything.
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(getContext(), updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(getContext(), "已是最新版", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(getContext(), "没有wifi连接， 只在wifi下更新",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 3: // time out
                                Toast.makeText(getContext(), "超时", Toast.LENGTH_SHORT)
                                        .show();
                                break;
                        }
                    }

                });
                // The request starts only after the listener and the popup setting are in place,
                // so its result goes through the callback above.
                UmengUpdateAgent.update(getContext());
                break;
            case R.id.rl_private_about:
                //关于我们
                Intent intent3 = new Intent(getActivity(), MPAboutActivity_.class);
                startActivity(intent3);
                break;
            case R.id.rl_private_setting:
                //设置
                Intent intent4 = new Intent(getActivity(), MPSettingActivity_.class);
                startActivity(intent4);
                break;
        }
    }

    @Click({R.id.tv_private_focuscount, R.id.tv_private_fancount, R.id.tv_private_score})
    public void onBottomClick(View v) {
        // The three counters open the focus, fan and score lists only when logged in; otherwise
        // they show the same toast as the protected entries above.
        switch (v.getId()) {
            case R.id.tv_private_focuscount:
                if (WKModel.getInstance().isLogin) {
                    Intent intent = new Intent(getActivity(), MPFocusActivity_.class);
                    startActivity(intent);
                } else {
                    showShortToast("请先登录");
                }
                break;
            case R.id.tv_private_fancount:
                if (WKModel.getInstance().isLogin) {
                    Intent intent1 = new Intent(getActivity(), MPFanActivity_.class);
                    startActivity(intent1);
                } else {
                    showShortToast("请先登录");
                }

                break;
            case R.id.tv_private_score:
                if (WKModel.getInstance().isLogin) {
                    Intent intent = new Intent(getActivity(), MPScoreActivity_.class);
                    startActivity(intent);
                } else {
                    showShortToast("请先登录");
                }
                break;
        }
    }

    /**
     * The login button is the inverse of the other three views. With isLogin false the button is
     * VISIBLE and the modify icon, avatar and nickname are GONE.
     */
    private void updateViewVisibility(boolean isLogin) {
        loginBtn.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        modiftIView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        headphotoIView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        nicknameTView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread because the handler touches views. Login and logout are checked with
     * two separate ifs, so an event matching neither code changes nothing.
     */
    public void onEventMainThread(CommonEvent event) {
        if (EventCode.LOGIN_SUCCESS == event.code) {//已登录
            updateViewVisibility(true);
            toUpdateUserInfo(WKModel.getInstance().userInfo);
            // The avatar and nickname are only filled when WKModel has a user. Without one, the
            // header shows the logged-in layout with zeroed counters. The default head photo
            // resource is passed to the image loader for when the URL gives no image.
            if (WKModel.getInstance().userInfo != null) {
                //显示头像
                UniversalimageloaderUtil.displayImage(WKModel.getInstance().userInfo.headerIconUrl,
                        headphotoIView, R.mipmap.icon_common_headphoto);
                //显示昵称
                nicknameTView.setText(WKModel.getInstance().userInfo.nickname);
            }
        }
        if (EventCode.LOGOUT_SUCCESS == event.code) {//未登录
            // The counters are reset to zero even if a user object is still held. The avatar and
            // nickname are still filled from it, but updateViewVisibility(false) has just hidden
            // both views.
            updateViewVisibility(false);
            toUpdateUserInfo(null);
            if (WKModel.getInstance().userInfo != null) {
                //显示头像
                UniversalimageloaderUtil.displayImage(WKModel.getInstance().userInfo.headerIconUrl,
                        headphotoIView, R.mipmap.icon_common_headphoto);
                //显示昵称
                nicknameTView.setText(WKModel.getInstance().userInfo.nickname);
            }
        }
    }

    public void onEventMainThread(NewMsgEvent event) {
        // Only the fan badge reacts to this event. Any positive newFanNum shows it, and zero or a
        // negative count hides it.
        if (event.newFanNum > 0) {
            fanNewView.setVisibility(View.VISIBLE);
        } else {
            fanNewView.setVisibility(View.GONE);
        }
    }
}
