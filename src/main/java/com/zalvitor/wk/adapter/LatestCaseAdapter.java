/*
 * Binds the latest-posts feed. Each row shows the title, preview text, author, reply and like
 * counts, a time formatted by DateUtil, the author's avatar, and up to three thumbnails parsed
 * from a comma-separated pics string. Image slots are set again on every bind so that a reused row
 * shows no stale pictures, and tapping the avatar opens the author's profile.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.utils.DateUtil;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MPFriendDetailActivity_;
import com.zalvitor.wk.domain.result.PostResult;

import java.util.List;

/**
 * 最新帖子
 */

public class LatestCaseAdapter extends CommonAdapter<PostResult.PostsEntity> {
    public LatestCaseAdapter(Context context, List<PostResult.PostsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public LatestCaseAdapter(Context context, List<PostResult.PostsEntity> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }


    @Override
    public void convert(ViewHolder holder, final PostResult.PostsEntity latestCaseInfo) {
        // Adding the counts to an empty string turns them into Strings before they reach setText.
        holder.setText(R.id.tv_item_latest_title,latestCaseInfo.title)
                .setText(R.id.tv_item_latest_preview,latestCaseInfo.content)
                .setText(R.id.tv_item_latest_name,latestCaseInfo.nickname)
                .setText(R.id.tv_item_latest_commentcount,""+latestCaseInfo.replyNums)
                .setText(R.id.tv_item_latest_goodcount,""+latestCaseInfo.loveNums)
                .setText(R.id.tv_item_latest_time,""+ DateUtil.getDescriptionTimeFromTimestamp2(latestCaseInfo.sendTime))
                .displayImage(R.id.iv_item_latest_headphoto,latestCaseInfo.headerIconUrl,R.mipmap.icon_common_headphoto);
        // TextUtils.isEmpty treats null and an empty string alike, so a post without pictures
        // takes the else branch. There all three slots become GONE, which also removes the space
        // they take.
        if(!TextUtils.isEmpty(latestCaseInfo.pics)){
            String[] urls=latestCaseInfo.pics.split(",");
            // Each URL fills the next slot and sets the later slots to INVISIBLE, which keeps
            // their space but hides an image left from a reused row. Example: "a.jpg,b.jpg" gives
            // two URLs. At i=0 img is shown and img2 and img3 are hidden; at i=1 img2 is shown and
            // img3 is hidden again. A fourth or later URL reaches default and is ignored. split
            // drops trailing empty parts, so "a.jpg," gives one URL.
            for(int i=0;i<urls.length;i++){
                switch (i){
                    case 0:
                        holder.displayImage(R.id.iv_item_latest_img,urls[i],R.mipmap.ic_common_imgerror_default_2)
                                .setVisibility(R.id.iv_item_latest_img,View.VISIBLE)
                                .setVisibility(R.id.iv_item_latest_img2,View.INVISIBLE)
                                .setVisibility(R.id.iv_item_latest_img3,View.INVISIBLE);
                        break;
                    case 1:
                        holder.displayImage(R.id.iv_item_latest_img2,urls[i],R.mipmap.ic_common_imgerror_default_2)
                                .setVisibility(R.id.iv_item_latest_img2,View.VISIBLE)
                                .setVisibility(R.id.iv_item_latest_img3,View.INVISIBLE);
                        break;
                    case 2:
                        holder.displayImage(R.id.iv_item_latest_img3,urls[i],R.mipmap.ic_common_imgerror_default_2)
                                .setVisibility(R.id.iv_item_latest_img3,View.VISIBLE);
                        break;
                    default:break;
                }
            }
        }else {
            holder.setVisibility(R.id.iv_item_latest_img,View.GONE);
            holder.setVisibility(R.id.iv_item_latest_img2,View.GONE);
            holder.setVisibility(R.id.iv_item_latest_img3,View.GONE);
        }

        holder.setOnClickListener(R.id.iv_item_latest_headphoto, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MPFriendDetailActivity_.class);
                intent.putExtra("UserId",latestCaseInfo.userid);
                context.startActivity(intent);
            }
        });
    }
}
