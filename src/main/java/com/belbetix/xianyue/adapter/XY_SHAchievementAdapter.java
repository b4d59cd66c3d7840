/*
 * Renders the achievement answer's medal list: each outer row shows one medal type's name and
 * holds a nested three-column grid of that type's medals. Each medal shows its name and an image
 * that xUtils loads, lit or unlit by its flagstatus. Tapping a medal opens
 * XY_DialogSHAchievementDetail for that medal, with the stored activity as its owner.
 */
package com.belbetix.xianyue.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbetix.xianyue.R;
import com.belbetix.xianyue.dialog.XY_DialogSHAchievementDetail;
import com.belbetix.xianyue.net.response.XY_AchievementSHResponse.MedalSHListBean;
import com.belbetix.xianyue.net.response.XY_AchievementSHResponse.MedalSHListBean.MListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.xutils.x;

/**
 * One row a medal type, with its medals in a grid; a tapped medal opens its detail.
 */
public class XY_SHAchievementAdapter extends BaseQuickAdapter<MedalSHListBean, BaseViewHolder> {
    /**
     * Needed both as the grid's context and as the detail dialog's owner.
     */
    private final Activity activity;

    public XY_SHAchievementAdapter(int layoutResId, List<MedalSHListBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, MedalSHListBean type) {
        holder.setText(R.id.tv_medalType, type.getTypename());
        RecyclerView medals = holder.getView(R.id.rv_medals);
        // A new layout manager and inner adapter are built on every bind, so a recycled row never
        // keeps the previous type's medals.
        medals.setLayoutManager(new GridLayoutManager(activity, 3));
        BaseQuickAdapter<MListBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<MListBean, BaseViewHolder>(R.layout.xy_item_shenhe_achievement, type.getMList()) {
                    @Override
                    protected void convert(BaseViewHolder medalHolder, MListBean medal) {
                        medalHolder.setText(R.id.tv_medalName, medal.getMedalname());
                        // flagstatus 2 picks activate_img_url; any other value, such as 0 or 1,
                        // picks the deactivate image.
                        x.image().bind(medalHolder.getView(R.id.iv_medal), medal.getFlagstatus() == 2
                                ? medal.getActivate_img_url() : medal.getDeactivate_img_url());
                    }
                };
        // position indexes the inner adapter's data, which is type.getMList(), so the dialog gets
        // the medal bound at that position.
        adapter.setOnItemClickListener((a, view, position) ->
                new XY_DialogSHAchievementDetail(activity, type.getMList().get(position), activity).show());
        medals.setAdapter(adapter);
    }
}
