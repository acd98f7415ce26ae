/*
 * Shows the avatars of users who liked a post as cells of a grid, and GoodAdapter builds one of
 * these for each post row from that post's lovers list. Each cell shows only the head photo, and
 * tapping it opens that user's profile screen.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MPFriendDetailActivity_;
import com.zalvitor.wk.domain.result.LoveResult;

import java.util.List;

public class FriendGVAdapter extends CommonAdapter<LoveResult.UserinfoEntity>{
    public FriendGVAdapter(Context context, List<LoveResult.UserinfoEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public FriendGVAdapter(Context context, List<LoveResult.UserinfoEntity> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }
    @Override
    public void convert(ViewHolder holder, final LoveResult.UserinfoEntity friend) {
        holder.displayImage(R.id.iv_item_friend_headphoto,friend.headerIconUrl,R.mipmap.icon_common_headphoto);
        holder.setOnClickListener(R.id.iv_item_friend_headphoto, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MPFriendDetailActivity_.class);
                // The user id goes under the "UserId" extra key, the same key the other adapters
                // here use to open the friend detail screen.
                intent.putExtra("UserId",friend.userid);
                context.startActivity(intent);
            }
        });
    }
}
