/*
 * Binds the liked-post list. Each row shows the poster, the post text and time, a reply view that
 * opens the post's detail screen, and a nested grid of the users who liked it. The avatar opens
 * the poster's profile, the reply view passes the post id under "PostId", and the grid gets a new
 * FriendGVAdapter on every bind.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MIDCaseDetailActivity_;
import com.zalvitor.wk.activity.MPFriendDetailActivity_;
import com.zalvitor.wk.domain.result.LoveResult;

import java.util.ArrayList;
import java.util.List;

public class GoodAdapter extends CommonAdapter<LoveResult.PostsEntity>{
    FriendGVAdapter adapter;
    /**
     * Scratch list reused by every convert call. Between the clear and the copy it holds only the
     * lovers of the row being bound.
     */
    List<LoveResult.UserinfoEntity> friends=new ArrayList<>();
    public GoodAdapter(Context context, List<LoveResult.PostsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public GoodAdapter(Context context, List<LoveResult.PostsEntity> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }
    @Override
    public void convert(ViewHolder holder, final LoveResult.PostsEntity post) {
        holder.setText(R.id.tv_item_good_name,post.nickname)
                .setText(R.id.tv_item_good_content,post.content)
                .setText(R.id.tv_item_good_time,post.sendTime)
                .displayImage(R.id.iv_item_good_headphoto,post.headerIconUrl,R.mipmap.icon_common_headphoto);
        holder.setOnClickListener(R.id.iv_item_good_headphoto, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MPFriendDetailActivity_.class);
                intent.putExtra("UserId",post.userid);
                context.startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.tv_item_good_reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MIDCaseDetailActivity_.class);
                intent.putExtra("PostId",post.postId);
                context.startActivity(intent);
            }
        });
        // The grid's adapter is replaced on each bind, so a reused row does not keep the previous
        // post's liker avatars.
        GridView listGView = (GridView) holder.getView(R.id.gv_item_good_friend);
        // Clearing first drops the previous row's lovers. post.lovers must not be null, because
        // addAll throws on a null collection.
        friends.clear();
        friends.addAll(post.lovers);
        // each row's grid gets its own copy so later rows don't overwrite it
        listGView.setAdapter(new FriendGVAdapter(context,new ArrayList<>(friends),R.layout.item_gv_friend));
    }

}
