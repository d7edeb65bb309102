/*
 * Holds the shared fields of a list item (ids, titles, type, read and selection flags, and a
 * nested list of child items) and carries them across Android Parcels. The Parcel constructor and
 * writeToParcel handle the same fields in the same order, so a field added to one must be added at
 * the same position in the other. Subclasses such as Type call super first and then append their
 * own fields. CREATOR rebuilds an instance through that constructor, and the getters and setters
 * store and return references as given, with no checks.
 */
package com.renrefen.megatron.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.ArrayList;

public class SuperType implements Parcelable {
    /**
     * Written first by writeToParcel and read first by the Parcel constructor; as an int it is 0
     * until set.
     */
    protected int parentPosition;//父类的某个值
    protected String parentId;//父类中的id
    protected String id;
    protected String rowId;
    protected String rowKey;
    protected String title;
    protected String shortTitle;//短标题
    protected String type;
    protected String desc;      //子标题
    protected String createTime;
    protected boolean selected;
    protected boolean isResponse = false;//已点赞
    protected boolean isRead = false;//已读
    /**
     * Starts as an empty list, but setSuperTypes or readArrayList can replace it with null. Each
     * element is parcelled with its class name, so a Type placed here comes back as a Type rather
     * than a plain SuperType.
     */
    protected ArrayList<SuperType> superTypes = new ArrayList<>();//处理1级带2级的情况
    protected String sortLetters;               //显示数据拼音的首字母
    protected String duplicateKey;//处理重复数据的key(自定义)
    protected String extraCacheKey;//额外的一个唯一标识缓存标识

    public SuperType() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Note that type is read
     * after createTime, not in declaration order; reading one field out of step shifts every value
     * after it.
     */
    public SuperType(Parcel in) {
        parentPosition = in.readInt();
        parentId = in.readString();
        id = in.readString();
        rowId = in.readString();
        rowKey = in.readString();
        title = in.readString();
        shortTitle = in.readString();
        desc = in.readString();
        createTime = in.readString();
        type = in.readString();
        // writeValue stores each boolean with a type tag and readValue returns it boxed, so the
        // cast unboxes it; this read must stay paired with writeValue, not writeInt.
        selected = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isResponse = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        isRead = (boolean) in.readValue(ClassLoader.getSystemClassLoader());
        // The class loader lets the Parcel find the CREATOR of each element's recorded class. A
        // list written as null comes back as null, not as an empty list.
        superTypes = in.readArrayList(SuperType.class.getClassLoader());
        sortLetters = in.readString();
        duplicateKey = in.readString();
        extraCacheKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field for field; Type appends its own fields after
        // this block, so it has to end with extraCacheKey as the constructor expects.
        dest.writeInt(parentPosition);
        dest.writeString(parentId);
        dest.writeString(id);
        dest.writeString(rowId);
        dest.writeString(rowKey);
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeString(desc);
        dest.writeString(createTime);
        dest.writeString(type);
        dest.writeValue(selected);
        dest.writeValue(isResponse);
        dest.writeValue(isRead);
        dest.writeList(superTypes);
        dest.writeString(sortLetters);
        dest.writeString(duplicateKey);
        dest.writeString(extraCacheKey);
    }

    @Override
    public int describeContents() {
        // 0 means nothing in the parcel needs special handling, such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<SuperType> CREATOR = new Creator<SuperType>() {
        @Override
        public SuperType createFromParcel(Parcel source) {
            return new SuperType(source);
        }

        @Override
        public SuperType[] newArray(int size) {
            return new SuperType[size];
        }
    };

    /**
     * Delegates the check to StringConvertUtils.isEmptyOrNull.
     */
    protected boolean isEmpty(String str) {
        return StringConvertUtils.isEmptyOrNull(str);
    }

    protected boolean trimToEmpty(String str) {
        // Only the local parameter is reassigned, so the caller's string is left unchanged; the
        // boolean returned is the emptiness check on the trimmed value.
        str = StringConvertUtils.trim(str);
        return StringConvertUtils.isEmptyOrNull(str);
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isResponse() {
        return isResponse;
    }

    public void setResponse(boolean response) {
        isResponse = response;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Returns the live list, so changes the caller makes show up in this item and in what it later
     * writes to a Parcel.
     */
    public ArrayList<SuperType> getSuperTypes() {
        return superTypes;
    }

    public void setSuperTypes(ArrayList<SuperType> superTypes) {
        this.superTypes = superTypes;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getDuplicateKey() {
        return duplicateKey;
    }

    public void setDuplicateKey(String duplicateKey) {
        this.duplicateKey = duplicateKey;
    }

    public String getExtraCacheKey() {
        return extraCacheKey;
    }

    public void setExtraCacheKey(String extraCacheKey) {
        this.extraCacheKey = extraCacheKey;
    }

    @Override
    public String toString() {
        // Lists every scalar field but leaves out superTypes, so nested items do not appear in the
        // text.
        return "SuperType{" +
                "parentPosition=" + parentPosition +
                ", parentId='" + parentId + '\'' +
                ", id='" + id + '\'' +
                ", rowId='" + rowId + '\'' +
                ", rowKey='" + rowKey + '\'' +
                ", title='" + title + '\'' +
                ", shortTitle='" + shortTitle + '\'' +
                ", type='" + type + '\'' +
                ", desc='" + desc + '\'' +
                ", createTime='" + createTime + '\'' +
                ", selected=" + selected +
                ", isResponse=" + isResponse +
                ", isRead=" + isRead +
                ", sortLetters='" + sortLetters + '\'' +
                ", duplicateKey='" + duplicateKey + '\'' +
                ", extraCacheKey='" + extraCacheKey + '\'' +
                '}';
    }
}
