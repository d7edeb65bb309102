/*
 * Holds one item of the vertical video feed: recommendation bookkeeping, list display fields,
 * video and image sources, upload state and an optional attached ad material. It is Serializable,
 * so whole lists can travel in a Bundle, but the ad material and the extra object are transient
 * and are not part of the serialized form. getAdMaterial implements AdMaterialProvider, and
 * GalleryAdHolder.bind reads it to pick an ad template. getUsername and getZan can lazily fill in
 * a random name or like count when isVastAd reports true and the stored value is empty.
 */
package com.renrefen.megatron.video.videodetail.bean;

import android.text.TextUtils;

import com.renrefen.megatron.startup.AdMaterialProvider;
import com.renrefen.megatron.common.bean.GameLog;
import com.renrefen.megatron.report.ReportHelper;
import com.fenvenex.shadow.mediation.source.AdSource;

import java.io.Serializable;
import java.util.List;

/**
 * 视频实体类
 */
public class DouYinVideoEntity implements AdMaterialProvider, Serializable {
    private static final long serialVersionUID = -6325634710883333888L;
    private String batcheid;//推荐批次号
    private int batcheidx;//推荐序号
    private String recommendtype;//推荐类型
    private String rowkey;//唯一id
    private String ishot;
    private String subtype;
    private int idx;
    // 列表常规参数
    private String type;// 数据类型
    private String suptop;// 是否置顶
    private int blk;
    private String column;
    private String ispush;// 是否进行推送
    private String source;// 数据来源
    private String userid;// 用户id
    private String userpic;// 用户的头像
    private String username;// 用户的昵称
    private String title;// 标题
    private int pgnum;
    private List<ImgjsBean> imgjs;// 图片数据
    private List<ImgjsBean> imggif;// 类似imgjs
    private String zan;// 点赞数量
    private String commentnum;// 评论数量
    private String ufr;

    // 视频参数
    private List<VideojsBean> videojs;// 视频的数据
    private String url;
    private String mainparam;
    private String playcount;//	播放次数
    private String bigpic;//	大图地址
    private String musictag;//	音乐类型
    private String reviewresult;// 审核结果

    private String entryinfo;

    /**
     * Each entity gets its own GameLog with a fresh batch id from ReportHelper when it is
     * constructed; there is no setter, so callers change it through the returned object.
     */
    private GameLog mGameLog = new GameLog(ReportHelper.generateBatchId(), 0L, 0L);
    private String publishtime;

    private int index;
    private String screenKey;

    /**
     * Upload progress starts at 0 and is only changed through setUploadProgress; this class does
     * not bound its range.
     */
    private int uploadProgress = 0;//上传进度
    private boolean isUploadStatus;//是否是上传状态
    private int uploadStatusCode;//上传状态码
    private boolean showPlayBtn;//是否展示播放按钮
    private int hotnews;//热点
    /**
     * 元素点位标识
     */
    private int pointid;
    /**
     * 元素点位标识
     */
    private String pointidStr;
    private boolean isSelected; // 是否被选中
    /**
     * Stored as a raw int; this class gives no meaning to any particular value.
     */
    private int adLoadStatus;
    /**
     * Transient, like the ad material, so a copy rebuilt by Java deserialization has null here.
     */
    private transient Object extra;
    /**
     * 持有的广告数据
     */
    private transient AdSource embeddedMaterial;

    /**
     * Returns a flag set by the caller; this class never derives it from other fields.
     */
    public boolean isAdPlaceHolder() {
        return isAdPlaceHolder;
    }

    public void setIsAdPlaceHolder(boolean isTouTiaoAdPlaceHolder) {
        this.isAdPlaceHolder = isTouTiaoAdPlaceHolder;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour.
     */
    private boolean isAdPlaceHolder;

    /**
     * 是否是静态广告
     */
    public boolean isImageVastAd() {
        // Fixed to false, so code that branches on it here always takes the non-ad path.
        return false;
    }

    public boolean isVastAd() {
        return false;
    }

    /**
     * Delegates to getUserName, so ad names come from the same fixed pool.
     */
    public static String getAdUserName() {
        return getUserName();
    }

    public static String getUserName() {
        String[] name = new String[]{
                "晨风","跑步鱼","星星","糖果匠人","橘子汽水",
                "舟子","888*云","梨花","月牙","晴天晴天 不怕刮风",
                "学霸Lenny","雪岚"};
        // Math.random() is in [0, 1), so the index is always within 0 to 11 for this 12-name
        // array; for example, 0.5 * 12 gives index 6.
        return name[(int) (Math.random() * name.length)];
    }

    public static String getAdZanNum() {
        // (int)(Math.random() * 90000) lies in 0 to 89999, so the result is in 10000 to 99999; for
        // example, 0.5 gives 45000 + 10000 = 55000.
        int zan = (int) (Math.random() * 90000) + 10000;
        // Concatenating with "" converts the int to its decimal string form.
        return zan + "";
    }

    public String getScreenKey() {
        return screenKey;
    }

    public void setScreenKey(String key) {
        this.screenKey = key;
    }

    public int getAdLoadStatus() {
        return adLoadStatus;
    }

    public void setAdLoadStatus(int adLoadStatus) {
        this.adLoadStatus = adLoadStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPointidStr() {
        return pointidStr;
    }

    public void setPointidStr(String pointidStr) {
        this.pointidStr = pointidStr;
    }

    public int getPointid() {
        return pointid;
    }

    public void setPointid(int pointid) {
        this.pointid = pointid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public GameLog getGameLog() {
        return mGameLog;
    }

    public String getRecommendurl() {
        return recommendurl;
    }

    public void setRecommendurl(String recommendurl) {
        this.recommendurl = recommendurl;
    }

    private String recommendurl;
    /**
     * 是否是上传状态
     */
    public boolean isUploadStatus() {
        return isUploadStatus;
    }

    public void setUploadStatus(boolean uploadStatus) {
        isUploadStatus = uploadStatus;
    }

    /**
     * 获取上传进度
     */
    public int getUploadProgress() {
        return uploadProgress;
    }


    /**
     * 设置上传进度
     */
    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * 获取上传状态码
     */
    public int getUploadStatusCode() {
        return uploadStatusCode;
    }


    /**
     * 设置上传状态码
     */
    public void setUploadStatusCode(int uploadStatusCode) {
        this.uploadStatusCode = uploadStatusCode;
    }

    /**
     * 是否展示播放按钮
     */
    public boolean isShowPlayBtn() {
        return showPlayBtn;
    }

    /**
     * 设置展示播放按钮
     */
    public void setShowPlayBtn(boolean showPlayBtn) {
        this.showPlayBtn = showPlayBtn;
    }

    public String getEntryinfo() {
        return entryinfo;
    }

    public void setEntryinfo(String entryinfo) {
        this.entryinfo = entryinfo;
    }

    public String getBatcheid() {
        return batcheid;
    }

    public void setBatcheid(String batcheid) {
        this.batcheid = batcheid;
    }

    public int getBatcheidx() {
        return batcheidx;
    }

    public void setBatcheidx(int batcheidx) {
        this.batcheidx = batcheidx;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public void setRecommendtype(String recommendtype) {
        this.recommendtype = recommendtype;
    }

    public int getPgnum() {
        return pgnum;
    }

    public void setPgnum(int pgnum) {
        this.pgnum = pgnum;
    }

    public String getRowkey() {
        return rowkey;
    }

    public void setRowkey(String rowkey) {
        this.rowkey = rowkey;
    }

    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSuptop() {
        return suptop;
    }

    public void setSuptop(String suptop) {
        this.suptop = suptop;
    }

    public int getBlk() {
        return blk;
    }

    public void setBlk(int blk) {
        this.blk = blk;
    }

    public int getHotnews() {
        return hotnews;
    }

    public void setHotnews(int hotnews) {
        this.hotnews = hotnews;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getIspush() {
        return ispush;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getUsername() {
        // The random name is written back into username, so the same entity keeps returning the
        // same name on later calls.
        if (isVastAd() && TextUtils.isEmpty(username)) {
            username = getAdUserName();
        }
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImgjsBean> getImgjs() {
        return imgjs;
    }

    public void setImgjs(List<ImgjsBean> imgjs) {
        this.imgjs = imgjs;
    }

    public List<ImgjsBean> getImggif() {
        return imggif;
    }

    public void setImggif(List<ImgjsBean> imggif) {
        this.imggif = imggif;
    }

    public String getZan() {
        // As with getUsername, the generated count is cached in zan, so repeated reads stay
        // stable.
        if (isVastAd() && TextUtils.isEmpty(zan)) {
            zan = getAdZanNum();
        }
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getUfr() {
        return ufr;
    }

    public void setUfr(String ufr) {
        this.ufr = ufr;
    }

    public List<VideojsBean> getVideojs() {
        return videojs;
    }

    public void setVideojs(List<VideojsBean> videojs) {
        this.videojs = videojs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainparam() {
        return mainparam;
    }

    public void setMainparam(String mainparam) {
        this.mainparam = mainparam;
    }

    public String getPlaycount() {
        return playcount;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public String getBigpic() {
        return bigpic;
    }

    public void setBigpic(String bigpic) {
        this.bigpic = bigpic;
    }

    public String getMusictag() {
        return musictag;
    }

    public void setMusictag(String musictag) {
        this.musictag = musictag;
    }

    public String getVideoUrl() {
        // Returns the src of the first VideojsBean, or an empty string when videojs is null or
        // empty; the src itself may still be null.
        if (videojs != null && videojs.size() > 0) {
            for (int i = 0; i < videojs.size(); i++) {
                return videojs.get(0).getSrc();
            }
        }
        return "";
    }

    public String getReviewresult() {
        return reviewresult;
    }

    public void setReviewresult(String reviewresult) {
        this.reviewresult = reviewresult;
    }

    /**
     * One playable source of a video; videotime, width and height are stored as given with no unit
     * conversion.
     */
    public static class VideojsBean implements Serializable {

        private String src;
        private int videotime;
        private int width;
        private int height;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getVideotime() {
            return videotime;
        }

        public void setVideotime(int videotime) {
            this.videotime = videotime;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * One image entry, used for both imgjs and imggif.
     */
    public static class ImgjsBean implements Serializable {

        private String src;
        private int imgwidth;
        private int imgheight;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getImgwidth() {
            return imgwidth;
        }

        public void setImgwidth(int imgwidth) {
            this.imgwidth = imgwidth;
        }

        public int getImgheight() {
            return imgheight;
        }

        public void setImgheight(int imgheight) {
            this.imgheight = imgheight;
        }
    }

    /**
     * The material is held only in a transient field, so it does not survive Java serialization of
     * the entity.
     */
    public void setEmbeddedMaterial(AdSource embeddedMaterial) {
        this.embeddedMaterial = embeddedMaterial;
    }

    /**
     * This is the value GalleryAdHolder.bind passes to setMaterialRef; it is null when no material
     * was set.
     */
    @Override
    public AdSource getAdMaterial() {
        return embeddedMaterial;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
