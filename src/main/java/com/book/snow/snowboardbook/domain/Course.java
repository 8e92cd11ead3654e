/*
 * Describes one course as a Room row in the "course" table, keyed by id, with file names, sizes
 * and version numbers for its icon, PDF, PDF image, summary, snowcoach file and links, plus its
 * price and download progress. The path getters join savingPath, a "C" followed by the id, and a
 * file name, so savingPath and id must be set before any path is read. The download state comes
 * from the price text and is not stored. Only the first constructor and setPrice derive it from
 * price.
 */
package com.book.snow.snowboardbook.domain;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * Every instance field except download becomes a column, including color, percentDownloaded and
 * the isDownloading and isBought flags.
 */
@Entity(tableName = "course")
public class Course {

    /**
     * Price value the first constructor treats as free; the comparison is case-sensitive.
     */
    public static final String FREE_COURSE = "free";
    @PrimaryKey private long id;
    private String imagePath;
    private String savingPath;
    private String path;
    private String title;
    /**
     * Transient purchase state; it is not stored, so it exists only after the first constructor,
     * setPrice or setDownload assigns it.
     */
    @Ignore private DownloadEnum download;
    private int color;
    private String price;
    private boolean isDownloaded;
    private int percentDownloaded;
    private boolean isDownloading;
    private boolean isBought;

    private long categoryId;
    private String iconName;
    private int iconVersion;
    private String pdfImageName;
    private String pdfName;
    private float pdfSize;
    private int pdfVersion;
    private int pdfImageVersion;
    private String summaryFileName;
    private int summaryVersion;
    private String snowcoachImageName;
    private String snowcoachName;
    private float snowcoachSize;
    private int snowcoachImageVersion;
    private int snowcoachVersion;
    private String linksName;
    private int linkVersion;

    /**
     * Within this class only FREE and BUY are ever derived from a price; OPEN can be assigned only
     * through setDownload.
     */
    public enum DownloadEnum{
        FREE,
        BUY,
        OPEN
    }


    /**
     * Sets the id, image path, title, file names and price, and derives download from the price.
     * savingPath, the category, sizes, versions and links name stay at their defaults until
     * setters fill them.
     */
    public Course(long id,
                  String imagePath,
                  String title,
                  String pdfImageName,
                  String snowcoachImageName,
                  String pdfName,
                  String snowcoachName,
                  String summaryFileName,
                  String price) {

        this.id = id;
        this.imagePath = imagePath;
        this.pdfImageName = pdfImageName;
        this.snowcoachImageName = snowcoachImageName;
        this.title = title;
        this.pdfName = pdfName;
        this.snowcoachName = snowcoachName;
        // Throws NullPointerException if price is null. Example: "free" gives FREE with price
        // "free", while "2.99" gives BUY with price "2.99".
        if (price.equals(FREE_COURSE)) {
            this.download = DownloadEnum.FREE;
            this.price = FREE_COURSE;
        } else {
            this.download = DownloadEnum.BUY;
            this.price = price;
        }
        this.summaryFileName = summaryFileName;
        // isDownloaded has not been assigned yet and still holds false, so this branch always
        // yields 0 here; setDownloaded does not change the percentage later.
        if (isDownloaded)
            percentDownloaded = 100;
        else
            percentDownloaded = 0;
        isDownloading = false;
    }

    /**
     * Sets every persisted field except color and the download flags. download is left null here.
     * Room builds rows with the first constructor.
     */
    @Ignore
    public Course(String savingPath,
                  long id,
                  String title,
                  long categoryId,
                  String iconName,
                  int iconVersion,
                  String pdfImageName,
                  String pdfName,
                  float pdfSize,
                  int pdfVersion,
                  int pdfImageVersion,
                  String summaryFileName,
                  int summaryVersion,
                  String snowcoachImageName,
                  String snowcoachName,
                  float snowcoachSize,
                  int snowcoachImageVersion,
                  int snowcoachVersion,
                  String linksName,
                  int linkVersion,
                  String price,
                  String path) {
        // Unlike the first constructor, price is stored as given without choosing FREE or BUY, and
        // imagePath keeps its default null.
        this.savingPath = savingPath;
        this.id = id;
        this.title = title;
        this.path = path;
        this.categoryId = categoryId;
        this.iconName = iconName;
        this.iconVersion = iconVersion;
        this.pdfImageName = pdfImageName;
        this.pdfName = pdfName;
        this.pdfSize = pdfSize;
        this.pdfVersion = pdfVersion;
        this.pdfImageVersion = pdfImageVersion;
        this.summaryFileName = summaryFileName;
        this.summaryVersion = summaryVersion;
        this.snowcoachImageName = snowcoachImageName;
        this.snowcoachName = snowcoachName;
        this.snowcoachSize = snowcoachSize;
        this.snowcoachImageVersion = snowcoachImageVersion;
        this.snowcoachVersion = snowcoachVersion;
        this.linksName = linksName;
        this.linkVersion = linkVersion;
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public DownloadEnum getDownload() {
        return download;
    }

    public void setDownload(DownloadEnum download) {
        this.download = download;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSnowcoachImageName() {
        return snowcoachImageName;
    }

    /**
     * Example: savingPath "/files", id 12 and snowcoachImageName "s.png" give "/files/C12/s.png";
     * a null savingPath or name is joined as the text "null".
     */
    public String getSnowcoachImagePath() {
        return savingPath + "/C" + id + "/" + snowcoachImageName;
    }

    public String getPdfImageName() {
        return pdfImageName;
    }

    public String getPdfImagePath() {
        return savingPath + "/C" + id + "/" + pdfImageName;
    }

    public int getColor() {
        return color;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPdfName() {
        return pdfName;
    }

    /**
     * Uses the same layout as the other path getters, so every file of a course resolves into one
     * C<id> folder under savingPath.
     */
    public String getPdfPath() {
        return savingPath + "/C" + id + "/" + pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public String getSnowcoachPath() {
        return savingPath + "/C" + id + "/" + snowcoachName;
    }

    public String getSummaryFileName() {
        return summaryFileName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        // Only the exact text "FREE" (the enum constant's name) counts as free here, not the
        // lowercase "free" checked by the first constructor. A match stores the display text
        // "Obtenir" instead of the given price. Any other value, null included, selects BUY and is
        // stored unchanged.
        if (DownloadEnum.FREE.toString().equals(price)){
            this.download = DownloadEnum.FREE;
            this.price = "Obtenir";
        }
        else {
            this.download = DownloadEnum.BUY;
            this.price = price;
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconPath() {
        return savingPath + "/C" + id + "/" +iconName;
    }

    public int getIconVersion() {
        return iconVersion;
    }

    public float getPdfSize() {
        return pdfSize;
    }

    public int getPdfVersion() {
        return pdfVersion;
    }

    public int getPdfImageVersion() {
        return pdfImageVersion;
    }

    public int getSummaryVersion() {
        return summaryVersion;
    }

    public String getSnowcoachName() {
        return snowcoachName;
    }

    public float getSnowcoachSize() {
        return snowcoachSize;
    }

    public int getSnowcoachVersion() {
        return snowcoachVersion;
    }

    /**
     * linksName is never set by the first constructor, so for such objects this path ends in
     * "null" until setLinksName runs.
     */
    public String getLinksPath() {
        return savingPath + "/C" + id + "/" + linksName;
    }

    public int getLinkVersion() {
        return linkVersion;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Changes only the flag; percentDownloaded and isDownloading are left for the caller to
     * update.
     */
    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public int getPercentDownloaded() {
        return percentDownloaded;
    }

    /**
     * Stored as given, with no check against a 0 to 100 range.
     */
    public void setPercentDownloaded(int percentDownloaded) {
        this.percentDownloaded = percentDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIconVersion(int iconVersion) {
        this.iconVersion = iconVersion;
    }

    public String getLinksName() {
        return linksName;
    }

    public String getSavingPath() {
        return savingPath;
    }

    public void setPdfImageName(String pdfImageName) {
        this.pdfImageName = pdfImageName;
    }

    public void setPdfSize(float pdfSize) {
        this.pdfSize = pdfSize;
    }

    public void setPdfVersion(int pdfVersion) {
        this.pdfVersion = pdfVersion;
    }

    public void setPdfImageVersion(int pdfImageVersion) {
        this.pdfImageVersion = pdfImageVersion;
    }

    public void setSummaryFileName(String summaryFileName) {
        this.summaryFileName = summaryFileName;
    }

    public void setSummaryVersion(int summaryVersion) {
        this.summaryVersion = summaryVersion;
    }

    public void setSnowcoachImageName(String snowcoachImageName) {
        this.snowcoachImageName = snowcoachImageName;
    }

    public void setSnowcoachName(String snowcoachName) {
        this.snowcoachName = snowcoachName;
    }

    public void setSnowcoachSize(float snowcoachSize) {
        this.snowcoachSize = snowcoachSize;
    }

    public void setSnowcoachVersion(int snowcoachVersion) {
        this.snowcoachVersion = snowcoachVersion;
    }

    public void setLinkVersion(int linkVersion) {
        this.linkVersion = linkVersion;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSnowcoachImageVersion() {
        return snowcoachImageVersion;
    }

    public void setSnowcoachImageVersion(int snowcoachImageVersion) {
        this.snowcoachImageVersion = snowcoachImageVersion;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLinksName(String linksName) {
        this.linksName = linksName;
    }

    public void setSavingPath(String savingPath) {
        this.savingPath = savingPath;
    }

    public String getPathLink(){return null;}

    public boolean isBought() {
        return isBought;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }
}
