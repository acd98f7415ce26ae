/*
 * Binds the chat list with one row per chat entry. Each row shows the other party's nickname and
 * avatar, the message content, and its sendTime as stored. Tapping the avatar opens that chat
 * partner's profile.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MPFriendDetailActivity_;
import com.zalvitor.wk.domain.result.ChatResult;

import java.util.List;

/**
 * 我的聊天
 */

public class LetterAdapter extends CommonAdapter<ChatResult.ChatsEntity> {
    public LetterAdapter(Context context, List<ChatResult.ChatsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public LetterAdapter(Context context, List<ChatResult.ChatsEntity> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }

    @Override
    public void convert(ViewHolder holder, final ChatResult.ChatsEntity chat) {
        holder.setText(R.id.tv_item_reply_name,chat.chatNickname)
                .setText(R.id.tv_item_reply_content,chat.content)
                .setText(R.id.tv_item_reply_time,chat.sendTime)
                .displayImage(R.id.iv_item_reply_headphoto,chat.chatHeaderIconUrl,R.mipmap.icon_common_headphoto);
        holder.setOnClickListener(R.id.iv_item_reply_headphoto, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MPFriendDetailActivity_.class);
                // The chat partner's chatUserid goes under the "UserId" key, matching the nickname
                // and avatar shown in the row.
                intent.putExtra("UserId",chat.chatUserid);
                context.startActivity(intent);
            }
        });
    }
}
