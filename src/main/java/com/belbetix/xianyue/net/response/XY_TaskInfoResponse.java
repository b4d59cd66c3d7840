/*
 * Holds the caller's point total and the daily task list, which XY_MineTaskAdapter shows one row
 * per task.
 */
package com.belbetix.xianyue.net.response;

import java.util.List;

public class XY_TaskInfoResponse extends XY_BaseResponse {
    private int point;
    private List<Tasks> tasksList;

    public int getPoint() {
        return point;
    }

    public List<Tasks> getTasksList() {
        return tasksList;
    }

    /**
     * A daily task: "sign", "video" or "lookart"; btnStatus 0 once it is done today.
     */
    public static class Tasks {
        private String taskType;
        private String title;
        /**
         * Shown with a plus sign and the points suffix; 10 becomes "+10积分".
         */
        private int reward;
        private int btnStatus;

        public String getTaskType() {
            return taskType;
        }

        public String getTitle() {
            return title;
        }

        public int getReward() {
            return reward;
        }

        public int getBtnStatus() {
            return btnStatus;
        }
    }
}
