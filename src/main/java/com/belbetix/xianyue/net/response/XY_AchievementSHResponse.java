/*
 * Holds the parsed achievement answer: header strings plus a list of medal types, each with its
 * medals. XY_SHAchievementAdapter shows medalList with one row per type and a grid of MListBean
 * medals inside it. The detail dialog receives a single MListBean. The class has only getters;
 * whatever parses the answer fills the fields.
 */
package com.belbetix.xianyue.net.response;

import java.util.List;

public class XY_AchievementSHResponse extends XY_BaseResponse {
    /**
     * These four summary values are kept as strings; nothing here parses them as numbers.
     */
    private String betterThanPercent;
    private String medalGotCount;
    private String needToReceive;
    private String toppic;
    /**
     * No default is given, so it stays null when the answer leaves it out; check it before handing
     * it to an adapter.
     */
    private List<MedalSHListBean> medalList;

    public String getBetterThanPercent() {
        return betterThanPercent;
    }

    public String getMedalGotCount() {
        return medalGotCount;
    }

    public String getNeedToReceive() {
        return needToReceive;
    }

    public String getToppic() {
        return toppic;
    }

    public List<MedalSHListBean> getMedalList() {
        return medalList;
    }

    /**
     * One medal type with its medals.
     */
    public static class MedalSHListBean {
        private String typename;
        /**
         * The adapter both binds this list into the grid and indexes it on a tap, so it must stay
         * unchanged while shown.
         */
        private List<MListBean> mList;

        public String getTypename() {
            return typename;
        }

        public List<MListBean> getMList() {
            return mList;
        }

        /**
         * One medal. The adapter reads its name, its flagstatus and both image urls to pick the
         * picture.
         */
        public static class MListBean {
            /**
             * Has the same name and type as the id that XY_ExchangeAchievementSHRequest sends.
             */
            private int id;
            private String medaltype;
            private String medalname;
            private String comments;
            /**
             * 2 = held by the caller.
             */
            private int flagstatus;
            private String activate_img_url;
            private String deactivate_img_url;
            private String date;
            private int exchange_coin;

            public int getId() {
                return id;
            }

            public String getMedaltype() {
                return medaltype;
            }

            public String getMedalname() {
                return medalname;
            }

            public String getComments() {
                return comments;
            }

            public int getFlagstatus() {
                return flagstatus;
            }

            public String getActivate_img_url() {
                return activate_img_url;
            }

            public String getDeactivate_img_url() {
                return deactivate_img_url;
            }

            public String getDate() {
                return date;
            }

            public int getExchange_coin() {
                return exchange_coin;
            }
        }
    }
}
