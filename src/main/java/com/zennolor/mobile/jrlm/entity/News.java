/*
 * Models one feed entry for a multi-type list, whether article, ad, topic or media item, and
 * carries it between Android components as a Parcelable. getItemType goes through
 * getContentTypeId, which maps any code outside the supported set to WRONG, while
 * getRealContentTypeId exposes the raw code. writeToParcel, readFromParcel and the Parcel
 * constructor must move fields in exactly the same order. Styled text crosses the Parcel through
 * MyStringBuilder's Java serialization, and child entries in newsList are parceled recursively
 * through CREATOR.
 */
package com.zennolor.mobile.jrlm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-arg constructor leaves contentTypeId at 0, which getContentTypeId reports as WRONG
 * because 0 is not in typeList.
 */
public class News implements Parcelable, MultiItemEntity {

    private long contentId;
    private String contentTitle;
    private String contentStaticPage;
    private long contentReleaseTime;
    private String shareUrl;
    private String contentAbstract;
    private List<String> contentListImg;
    private String contentTitleImg;
    private int contentTitleImgHeight;
    private int contentTitleImgWidth;

    private String contentVoicePath;
    private int contentTypeId;
    private boolean collectStatus;
    private int index;
    private String contentSource;
    private String contentChannelName;
    /**
     * Written with writeSerializable and cast back on read, so it must be a MyStringBuilder; a
     * null builder is written and read back as null.
     */
    private MyStringBuilder builder;
//    广告
    private AdInfo adInfo;
    private int imageNum;
    private String videoTime;

    private long contentVoteId;
//    专题
    private SpecialInfo specialInfo;
    private long cmsAppId;

    private String mediaUrl;

    /**
     * Children are parceled recursively, each with its own newsList, so the tree must contain no
     * cycle or writing never ends.
     */
    private ArrayList<News> newsList;


    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<News> newsList) {
        this.newsList = newsList;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Scans typeList linearly: a stored 1300 is found and returned as 1300, while an unlisted code
     * such as 1500, or the default 0, returns WRONG (2100). A new type constant must also be added
     * to typeList, or its items are reported as WRONG.
     */
    public int getContentTypeId() {
        boolean isContain = false;
        for (int i = 0; i < typeList.length; i++) {
            if(contentTypeId == typeList[i]) {
                isContain = true;
            }
        }
        if(isContain) {
            return this.contentTypeId;
        } else {
            return WRONG;
        }
    }
    /**
     * Raw stored code with no filtering, for callers that need to tell unknown types apart instead
     * of seeing WRONG.
     */
    public int getRealContentTypeId() {
        return this.contentTypeId;
    }

    public void setContentTypeId(int contentTypeId) {
        this.contentTypeId = contentTypeId;
    }

//    11  无图片的广告  12 带图片的广告   2100 不适配的类型
//    新闻类型添加 需要在此处修改
    public static final int AD_TEXT = 11;
    public static final int AD_TEXT_PIC = 12;
//    1100 文字    1101小图   1200 大图   1300 视频  1600 声音     1103三图     1104内容为url  1106推荐专题      2200专题


    public static final int TEXT = 1100;
    public static final int SMALLIMG = 1101;
    public static final int BIGIMG = 1200;
    public static final int VIDEO = 1300;
    public static final int EMPTY = 100;
    public static final int ERROR = 102;
    public static final int AUDIO = 1600;

    //  相关主题头部
    public static final int RELATIVE_HEAD = 103;

    public static final int TEXT_THREE_PIC = 1103;

    //   内容为url的
    public static final int URL = 1104;

    //推荐专题
    public static final int TOPICS = 1106;

    //    不适配的类型
    public static final int WRONG = 2100;

    //    专题
    public static final int SPECIAL = 2200;

    /**
     * Every code getContentTypeId passes through. WRONG is absent but still comes back as 2100,
     * since it is the fallback.
     */
    private static final int[] typeList = {AD_TEXT, AD_TEXT_PIC, TEXT, SMALLIMG, URL,SPECIAL, BIGIMG,VIDEO,EMPTY, ERROR,AUDIO,RELATIVE_HEAD,TEXT_THREE_PIC,TOPICS};



    /**
     * Delegates to the filtered type, so the multi-item list never receives an unlisted code.
     */
    @Override
    public int getItemType() {
        return getContentTypeId();
    }

    public MyStringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(MyStringBuilder builder) {
        this.builder = builder;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentStaticPage() {
        return contentStaticPage;
    }

    public void setContentStaticPage(String contentStaticPage) {
        this.contentStaticPage = contentStaticPage;
    }

    public long getContentReleaseTime() {
        return contentReleaseTime;
    }

    public void setContentReleaseTime(long contentReleaseTime) {
        this.contentReleaseTime = contentReleaseTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public String getContentTitleImg() {
        return contentTitleImg;
    }

    public void setContentTitleImg(String contentTitleImg) {
        this.contentTitleImg = contentTitleImg;
    }

    public String getContentVoicePath() {
        return contentVoicePath;
    }

    public void setContentVoicePath(String contentVoicePath) {
        this.contentVoicePath = contentVoicePath;
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContentChannelName() {
        return contentChannelName;
    }

    public void setContentChannelName(String contentChannelName) {
        this.contentChannelName = contentChannelName;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Also overwrites contentStaticPage with the ad's URL. adInfo must be non-null, since getUrl
     * is called on it.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        contentStaticPage = adInfo.getUrl();
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public List<String> getContentListImg() {
        return contentListImg;
    }

    public void setContentListImg(List<String> contentListImg) {
        this.contentListImg = contentListImg;
    }

    public int getContentTitleImgHeight() {
        return contentTitleImgHeight;
    }

    public void setContentTitleImgHeight(int contentTitleImgHeight) {
        this.contentTitleImgHeight = contentTitleImgHeight;
    }

    public int getContentTitleImgWidth() {
        return contentTitleImgWidth;
    }

    public void setContentTitleImgWidth(int contentTitleImgWidth) {
        this.contentTitleImgWidth = contentTitleImgWidth;
    }

    public String getContentSource() {
        return contentSource;
    }

    public void setContentSource(String contentSource) {
        this.contentSource = contentSource;
    }

    public long getContentVoteId() {
        return contentVoteId;
    }

    public void setContentVoteId(long contentVoteId) {
        this.contentVoteId = contentVoteId;
    }

    public News() {

    }

    /**
     * Takes the type code from the AdInfo; unlike setAdInfo, it leaves contentStaticPage unset.
     * adInfo must be non-null.
     */
    public News(AdInfo adInfo) {
        this.adInfo = adInfo;
        contentTypeId = adInfo.getItemType();
    }

    /**
     * The article as NewsDetail and PicDetail read it from the "item" extra (a Serializable
     * NewsListItem): id, title, page URL, source and images.
     */
    public NewsListItem toNewsListItem() {
        NewsListItem item = new NewsListItem();
        item.setArticle_Id((int) contentId);
        item.setTitle(contentTitle);
        item.setUrl(contentStaticPage);
        item.setInstitution(contentSource);
        // A null image list is replaced with an empty ArrayList, so the item never receives null.
        item.setImageList(contentListImg == null ? new ArrayList<String>() : contentListImg);
        return item;
    }

    public SpecialInfo getSpecialInfo() {
        return specialInfo;
    }

    public void setSpecialInfo(SpecialInfo specialInfo) {
        this.specialInfo = specialInfo;
    }

    public long getCmsAppId() {
        return cmsAppId;
    }

    public void setCmsAppId(long cmsAppId) {
        this.cmsAppId = cmsAppId;
    }

    /**
     * Parcel uses this to rebuild News values, including each child read by createTypedArrayList.
     */
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw contentTypeId rather than the filtered one, so an unknown code survives the
     * round trip. This sequence is the wire format: adding, removing or reordering a field here
     * without the same change in readFromParcel and News(Parcel) shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentTypeId);
        dest.writeLong(contentId);
        dest.writeString(contentTitle);
        dest.writeString(contentStaticPage);
        dest.writeString(shareUrl);
        dest.writeString(contentChannelName);
        dest.writeLong(contentReleaseTime);
        // writeParcelable records the class name before the data, so a null specialInfo is allowed
        // and reads back as null.
        dest.writeParcelable(specialInfo, flags);
        dest.writeString(mediaUrl);
        dest.writeSerializable(builder);
        dest.writeString(contentAbstract);
        // A null image list is written as length -1 and reads back as null, not as an empty list.
        dest.writeStringList(contentListImg);
        dest.writeTypedList(newsList);
        dest.writeString(contentTitleImg);
        dest.writeInt(contentTitleImgHeight);
        dest.writeInt(contentTitleImgWidth);
        dest.writeString(contentVoicePath);
        // The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (collectStatus ? 1 : 0));
        dest.writeInt(imageNum);
        dest.writeString(contentSource);
        dest.writeString(videoTime);
        dest.writeLong(contentVoteId);
        dest.writeLong(cmsAppId);
        dest.writeInt(index);
        dest.writeParcelable(adInfo, flags);
    }

    /**
     * Refills an existing instance in place, in the same order as writeToParcel; it repeats the
     * Parcel constructor, so the two must change together.
     */
    public void readFromParcel(Parcel in) {
        contentTypeId = in.readInt();
        contentId = in.readLong();
        contentTitle = in.readString();
        contentStaticPage = in.readString();
        shareUrl = in.readString();
        contentChannelName = in.readString();
        contentReleaseTime = in.readLong();
        specialInfo = in.readParcelable(SpecialInfo.class.getClassLoader());
        mediaUrl = in.readString();
        // Throws ClassCastException if the stream holds a Serializable of another type.
        builder = (MyStringBuilder) in.readSerializable();
        contentAbstract = in.readString();
        contentListImg = in.createStringArrayList();
        // Recurses through CREATOR for each child, mirroring writeTypedList; a null list comes
        // back as null.
        newsList = in.createTypedArrayList(CREATOR);
        contentTitleImg = in.readString();
        contentTitleImgHeight = in.readInt();
        contentTitleImgWidth = in.readInt();
        contentVoicePath = in.readString();
        collectStatus = in.readByte() != 0;
        imageNum = in.readInt();
        contentSource = in.readString();
        videoTime = in.readString();
        contentVoteId = in.readLong();
        cmsAppId = in.readLong();
        index = in.readInt();
        // Read last, matching its place in writeToParcel. setAdInfo is bypassed here, so
        // contentStaticPage keeps the value read earlier.
        adInfo = in.readParcelable(AdInfo.class.getClassLoader());
    }

    /**
     * Reached through CREATOR; same field order as writeToParcel.
     */
    protected News(Parcel in) {
        contentTypeId = in.readInt();
        contentId = in.readLong();
        contentTitle = in.readString();
        contentStaticPage = in.readString();
        shareUrl = in.readString();
        contentChannelName = in.readString();
        contentReleaseTime = in.readLong();
        specialInfo = in.readParcelable(SpecialInfo.class.getClassLoader());
        mediaUrl = in.readString();
        builder = (MyStringBuilder) in.readSerializable();
        contentAbstract = in.readString();
        contentListImg = in.createStringArrayList();
        newsList = in.createTypedArrayList(CREATOR);
        contentTitleImg = in.readString();
        contentTitleImgHeight = in.readInt();
        contentTitleImgWidth = in.readInt();
        contentVoicePath = in.readString();
        collectStatus = in.readByte() != 0;
        imageNum = in.readInt();
        contentSource = in.readString();
        videoTime = in.readString();
        contentVoteId = in.readLong();
        cmsAppId = in.readLong();
        index = in.readInt();
        adInfo = in.readParcelable(AdInfo.class.getClassLoader());
    }
}
