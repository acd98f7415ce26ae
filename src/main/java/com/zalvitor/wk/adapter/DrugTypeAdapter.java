/*
 * Fills drug-category list rows from the type entities nested in the drug query screen's result
 * class. Each row has one text view and no click handling.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MIDrugQueryActivity;

import java.util.List;

public class DrugTypeAdapter extends CommonAdapter<MIDrugQueryActivity.TypeResult.TypesEntity> {

    public DrugTypeAdapter(Context context, List<MIDrugQueryActivity.TypeResult.TypesEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public DrugTypeAdapter(Context context, List<MIDrugQueryActivity.TypeResult.TypesEntity> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }

    @Override
    public void convert(ViewHolder holder, MIDrugQueryActivity.TypeResult.TypesEntity drugInfo) {
        // Only the category name is bound, so no other TypesEntity field appears in the row.
        holder.setText(R.id.tv_item_drug_type,drugInfo.name);
    }
}
