/*
 * Shows announcement entries as list rows with only their text and send time. There are no images
 * and no click handling.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.zalvitor.wk.R;
import com.zalvitor.wk.domain.result.AnnouncementResult;

import java.util.List;

public class NoticeAdapter extends CommonAdapter<AnnouncementResult.AnnouncementsEntity> {
    public NoticeAdapter(Context context, List<AnnouncementResult.AnnouncementsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public NoticeAdapter(Context context, List<AnnouncementResult.AnnouncementsEntity> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }

    @Override
    public void convert(ViewHolder holder, AnnouncementResult.AnnouncementsEntity noticeInfo) {
        // sendTime is bound as stored, without the DateUtil formatting used in the comment and
        // latest-post rows.
        holder.setText(R.id.tv_item_notice_content,noticeInfo.content)
                .setText(R.id.tv_item_notice_time,noticeInfo.sendTime);
    }
}
