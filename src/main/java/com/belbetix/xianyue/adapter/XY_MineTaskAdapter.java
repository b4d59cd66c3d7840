/*
 * Binds each daily task from the task-info answer into one list row: its title, its reward shown
 * as "+N积分", and a button whose text and colour tell whether it is done today.
 */
package com.belbetix.xianyue.adapter;

import com.belbetix.xianyue.R;
import com.belbetix.xianyue.net.response.XY_TaskInfoResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * One row a task: what it is, its reward, and whether it is done today.
 */
public class XY_MineTaskAdapter extends BaseQuickAdapter<XY_TaskInfoResponse.Tasks, BaseViewHolder> {

    public XY_MineTaskAdapter(int layoutResId, List<XY_TaskInfoResponse.Tasks> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, XY_TaskInfoResponse.Tasks task) {
        // Only btnStatus 0 counts as done and gives the grey "已完成" button; any other value, such
        // as 1, gives the red "去完成" one.
        boolean done = task.getBtnStatus() == 0;
        holder.setText(R.id.tv_task_title, task.getTitle())
                .setText(R.id.tv_task_reward, "+" + task.getReward() + "积分")
                .setText(R.id.tv_task_btn, done ? "已完成" : "去完成")
                .setBackgroundColor(R.id.tv_task_btn, done ? 0xFF9E9E9E : 0xFFE53935);
    }
}
