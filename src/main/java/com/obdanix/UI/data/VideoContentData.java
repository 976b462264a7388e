/*
 * Holds one page of a paged video listing: the paging counters total, page and records, plus the
 * rows of that page, each row describing one video. VideosFragment fills it with Gson from each
 * HTTP response and keeps the first object it gets. It appends the rows of later pages to that
 * object's list, so after several pages getRows returns every row loaded so far, while the
 * counters still come from the first response. All values are Strings, and the fragment reads
 * total with Integer.parseInt as the number of pages.
 */
package com.obdanix.UI.data;

import java.util.List;

public class VideoContentData {

    /**
     * Must be a decimal integer string by the time the fragment reads it, since Integer.parseInt
     * there throws on null or any other text.
     */
    private String total;
    private String page;
    private String records;
    /**
     * The fragment casts this list to ArrayList and appends to it, so it must be a mutable
     * ArrayList; Gson's default for a List field is an ArrayList.
     */
    private List<RowsEntity> rows;
    public void setTotal(String total) {
        this.total = total;
    }
    public void setPage(String page) {
        this.page = page;
    }
    public void setRecords(String records) {
        this.records = records;
    }
    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public String getTotal() {
        return total;
    }

    public String getPage() {
        return page;
    }

    public String getRecords() {
        return records;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    public static class RowsEntity {
        private String ID;
        private String GENRE;
        private String PROG_NAME;
        private String IMAGE_480;
        private String PLAY_URL;
        private String IMAGE_128;
        private String IMAGE_240;
        private String DOWNLOAD_LINK;
        private String HITS;
        private String FILE_SIZE;
        /**
         * APP_WEIGHT is the sort key the fragment's request names, in descending order, so rows
         * arrive with the highest weight first.
         */
        private String APP_WEIGHT;
        private String WAP_WEIGHT;
        public void setID(String ID) {
            this.ID = ID;
        }
        public void setGENRE(String GENRE) {
            this.GENRE = GENRE;
        }
        public void setPROG_NAME(String PROG_NAME) {
            this.PROG_NAME = PROG_NAME;
        }
        public void setIMAGE_480(String IMAGE_480) {
            this.IMAGE_480 = IMAGE_480;
        }
        public void setPLAY_URL(String PLAY_URL) {
            this.PLAY_URL = PLAY_URL;
        }
        public void setIMAGE_128(String IMAGE_128) {
            this.IMAGE_128 = IMAGE_128;
        }
        public void setIMAGE_240(String IMAGE_240) {
            this.IMAGE_240 = IMAGE_240;
        }
        public void setDOWNLOAD_LINK(String DOWNLOAD_LINK) {
            this.DOWNLOAD_LINK = DOWNLOAD_LINK;
        }
        public void setHITS(String HITS) {
            this.HITS = HITS;
        }
        public void setFILE_SIZE(String FILE_SIZE) {
            this.FILE_SIZE = FILE_SIZE;
        }
        public void setAPP_WEIGHT(String APP_WEIGHT) {
            this.APP_WEIGHT = APP_WEIGHT;
        }
        public void setWAP_WEIGHT(String WAP_WEIGHT) {
            this.WAP_WEIGHT = WAP_WEIGHT;
        }
        public String getID() {
            return ID;
        }

        public String getGENRE() {
            return GENRE;
        }

        public String getPROG_NAME() {
            return PROG_NAME;
        }

        public String getIMAGE_480() {
            return IMAGE_480;
        }

        public String getPLAY_URL() {
            return PLAY_URL;
        }

        public String getIMAGE_128() {
            return IMAGE_128;
        }

        public String getIMAGE_240() {
            return IMAGE_240;
        }

        public String getDOWNLOAD_LINK() {
            return DOWNLOAD_LINK;
        }

        public String getHITS() {
            return HITS;
        }

        public String getFILE_SIZE() {
            return FILE_SIZE;
        }

        public String getAPP_WEIGHT() {
            return APP_WEIGHT;
        }

        public String getWAP_WEIGHT() {
            return WAP_WEIGHT;
        }

    }
}
