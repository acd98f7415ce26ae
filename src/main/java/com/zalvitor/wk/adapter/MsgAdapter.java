/*
 * Binds MsgInfo items into message-list rows, filling the name, type, content, time, comment and
 * like counts, and the avatar. Unlike most adapters here, it reads a plain domain object rather
 * than an entity nested in a result class.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.MsgInfo;

import java.util.List;

public class MsgAdapter extends CommonAdapter<MsgInfo> {
    public MsgAdapter(Context context, List<MsgInfo> datas, int layoutId,boolean isLoadFirstAnim) {
        super(context, datas, layoutId,isLoadFirstAnim);
    }
    public MsgAdapter(Context context, List<MsgInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }
    /**
     * Every MsgInfo field is bound as stored, the two counts as text. These rows have no click
     * handling.
     */
    @Override
    public void convert(ViewHolder holder, MsgInfo msgInfo) {
        // Adding an empty string turns the two numeric counts into text. headUrl is loaded into
        // the avatar with the default head-photo mipmap as placeholder.
        holder.setText(R.id.tv_item_msg_name,msgInfo.name)
                .setText(R.id.tv_item_msg_type,msgInfo.type)
                .setText(R.id.tv_item_msg_content,msgInfo.content)
                .setText(R.id.tv_item_msg_time,msgInfo.time)
                .setText(R.id.tv_item_msg_comment,msgInfo.commentCount+"")
                .setText(R.id.tv_item_msg_good,msgInfo.goodCount+"")
                .displayImage(R.id.iv_item_msg_headphoto,msgInfo.headUrl,R.mipmap.icon_common_headphoto);
    }
}
