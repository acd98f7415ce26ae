/*
 * Binds UserInfo items into simple user rows that show a nickname next to an avatar, with no click
 * handling.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.UserInfo;

import java.util.List;

public class UserAdapter extends CommonAdapter<UserInfo> {
    public UserAdapter(Context context, List<UserInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public UserAdapter(Context context, List<UserInfo> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }

    @Override
    public void convert(ViewHolder holder, UserInfo userInfo) {
        // As in every other avatar binding here, the default head-photo mipmap is passed to
        // displayImage as the placeholder.
        holder.setText(R.id.tv_item_user_name,userInfo.nickname)
                .displayImage(R.id.iv_item_user_headphoto,userInfo.headerIconUrl,R.mipmap.icon_common_headphoto);
    }

}
