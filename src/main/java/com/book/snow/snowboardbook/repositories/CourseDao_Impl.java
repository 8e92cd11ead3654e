/*
 * Maps Course objects to and from rows of the SQLite table course through the Room runtime, so
 * callers never write SQL or read cursors themselves. Writes go through an insertion adapter, a
 * deletion adapter, an update adapter, or one of five shared compiled UPDATE statements, and each
 * write is wrapped in a transaction that commits only when setTransactionSuccessful is reached
 * before endTransaction. Reads bind their arguments into a pooled RoomSQLiteQuery, walk the
 * cursor, and rebuild each Course from a nine-argument constructor plus setters for the remaining
 * columns. Two reads return LiveData that recomputes whenever the database's invalidation tracker
 * reports a write to the course table. Pooled queries and shared statements are handed back after
 * use: in finally blocks for one-shot calls, and from finalize for the LiveData reads.
 */
package com.book.snow.snowboardbook.repositories;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.Course;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The suppression covers calls such as insert and handle made through the raw-typed adapter fields
 * below, which would otherwise warn about unchecked conversion to Course.
 */
@SuppressWarnings("unchecked")
public class CourseDao_Impl implements CourseDao {
    /**
     * Database that owns the connection, the transactions and the invalidation tracker. Every
     * adapter and shared statement below is built against it, so they all run on one database, and
     * the LiveData reads hear about writes made through this class.
     */
    private final RoomDatabase __db;
    /**
     * Declared with raw types but assigned Course-typed anonymous adapters. The SQL each one
     * returns from createQuery is compiled only when a statement is first acquired, and bind fills
     * that statement for one Course at a time.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCourse;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCourse;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCourse;
    /**
     * Holders for the fixed single-purpose updates. Each wraps one compiled UPDATE that a method
     * acquires, binds, runs and releases, so the SQL is not compiled again on every call while the
     * statement is free.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdatePrice;
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatus;
    private final SharedSQLiteStatement __preparedStmtOfResetCourseDownloadingStatus;
    private final SharedSQLiteStatement __preparedStmtOfSetPriceForAllCourses;
    private final SharedSQLiteStatement __preparedStmtOfMarkHasBought;
    /**
     * Only builds adapter and statement holders. No SQL is compiled or run here, so a schema
     * mismatch shows up on the first read or write, not at construction.
     */
    public CourseDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous subclass pairing the INSERT text with a binder. The base class supplies
        // insert, which insertCourse calls.
        this.__insertionAdapterOfCourse = new EntityInsertionAdapter<Course>(__db) {
            public String createQuery() {
                // The 28 placeholders line up one-to-one with the column list, and bind below must
                // fill them in exactly that order. OR ABORT stops this statement on a constraint
                // violation and throws, and insertCourse's transaction is then rolled back.
                return "INSERT OR ABORT INTO `course`(`id`,`imagePath`,`title`,`path`,`categoryId`,`iconName`,`iconVersion`,`pdfName`,`pdfImageName`,`pdfSize`,`pdfVersion`,`pdfImageVersion`,`summaryFileName`,`summaryVersion`,`isDownloaded`,`percentDownloaded`,`isDownloading`,`isBought`,`snowcoachImageName`,`snowcoachName`,`snowcoachSize`,`snowcoachVersion`,`snowcoachImageVersion`,`linksName`,`linkVersion`,`price`,`savingPath`,`color`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            // Fills the insert parameters from one Course. Each nullable string takes an explicit
            // bindNull because bindString rejects null. Numeric getters are bound directly as
            // longs or doubles.
            public void bind(SupportSQLiteStatement stmt, Course value) {
                stmt.bindLong(1, value.getId());
                if (value.getImagePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImagePath());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPath());
                }
                // categoryId is stored as an integer. findCourseFromCategoryId later filters on
                // this column.
                stmt.bindLong(5, value.getCategoryId());
                if (value.getIconName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIconName());
                }
                // The version columns bound here (icon, pdf, pdf image, summary, snowcoach,
                // snowcoach image, link) are the ones courseMatchingVersionNumbers compares one by
                // one.
                stmt.bindLong(7, value.getIconVersion());
                if (value.getPdfName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPdfName());
                }
                if (value.getPdfImageName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPdfImageName());
                }
                // pdfSize goes in through bindDouble, but the reads take it back with getFloat and
                // pass a float to setPdfSize, so the value round-trips at float precision.
                stmt.bindDouble(10, value.getPdfSize());
                stmt.bindLong(11, value.getPdfVersion());
                stmt.bindLong(12, value.getPdfImageVersion());
                if (value.getSummaryFileName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSummaryFileName());
                }
                stmt.bindLong(14, value.getSummaryVersion());
                final int _tmp;
                // SQLite has no boolean type, so each flag is stored as 1 or 0. For example,
                // isDownloaded true binds 1 at index 15. The read paths turn any nonzero value
                // back into true.
                _tmp = value.isDownloaded() ? 1 : 0;
                stmt.bindLong(15, _tmp);
                // The download percentage is stored as a plain integer with no range check here.
                // Whatever the getter returns is written.
                stmt.bindLong(16, value.getPercentDownloaded());
                final int _tmp_1;
                _tmp_1 = value.isDownloading() ? 1 : 0;
                stmt.bindLong(17, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isBought() ? 1 : 0;
                stmt.bindLong(18, _tmp_2);
                if (value.getSnowcoachImageName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getSnowcoachImageName());
                }
                if (value.getSnowcoachName() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getSnowcoachName());
                }
                stmt.bindDouble(21, value.getSnowcoachSize());
                stmt.bindLong(22, value.getSnowcoachVersion());
                stmt.bindLong(23, value.getSnowcoachImageVersion());
                if (value.getLinksName() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getLinksName());
                }
                stmt.bindLong(25, value.getLinkVersion());
                // price is a text column, possibly NULL. courseMatchingPriceOrAlreadyDownloaded
                // later compares it as text, so the exact string written here matters.
                if (value.getPrice() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getPrice());
                }
                if (value.getSavingPath() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getSavingPath());
                }
                // color is the 28th and last parameter. Adding a column means changing the column
                // list, the placeholder count and this bind sequence together, or every later
                // index shifts and values land in the wrong columns.
                stmt.bindLong(28, value.getColor());
            }
        };
        // Anonymous deletion adapter whose handle method binds and runs the DELETE for one Course.
        this.__deletionAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
            public String createQuery() {
                // Only the id is used to find the row, so the other fields of the Course passed to
                // deleteCourse have no effect. If no row has that id, nothing is deleted and no
                // error is raised.
                return "DELETE FROM `course` WHERE `id` = ?";
            }
            public void bind(SupportSQLiteStatement stmt, Course value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Anonymous update adapter. Its handle method writes every column of one Course over the
        // stored row with the same id.
        this.__updateAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
            public String createQuery() {
                // Sets every column, id included, and finds the row by the id bound again as
                // parameter 29. Both values come from the same getter, so this path never changes
                // a row's id. A Course whose id matches no row updates nothing.
                return "UPDATE OR ABORT `course` SET `id` = ?,`imagePath` = ?,`title` = ?,`path` = ?,`categoryId` = ?,`iconName` = ?,`iconVersion` = ?,`pdfName` = ?,`pdfImageName` = ?,`pdfSize` = ?,`pdfVersion` = ?,`pdfImageVersion` = ?,`summaryFileName` = ?,`summaryVersion` = ?,`isDownloaded` = ?,`percentDownloaded` = ?,`isDownloading` = ?,`isBought` = ?,`snowcoachImageName` = ?,`snowcoachName` = ?,`snowcoachSize` = ?,`snowcoachVersion` = ?,`snowcoachImageVersion` = ?,`linksName` = ?,`linkVersion` = ?,`price` = ?,`savingPath` = ?,`color` = ? WHERE `id` = ?";
            }
            public void bind(SupportSQLiteStatement stmt, Course value) {
                // Parameters 1 to 28 repeat the insert binding exactly, in the same order. Keep
                // the two binders in step when a column changes.
                stmt.bindLong(1, value.getId());
                if (value.getImagePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImagePath());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPath());
                }
                stmt.bindLong(5, value.getCategoryId());
                if (value.getIconName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIconName());
                }
                stmt.bindLong(7, value.getIconVersion());
                if (value.getPdfName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPdfName());
                }
                if (value.getPdfImageName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPdfImageName());
                }
                stmt.bindDouble(10, value.getPdfSize());
                stmt.bindLong(11, value.getPdfVersion());
                stmt.bindLong(12, value.getPdfImageVersion());
                if (value.getSummaryFileName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSummaryFileName());
                }
                stmt.bindLong(14, value.getSummaryVersion());
                final int _tmp;
                _tmp = value.isDownloaded() ? 1 : 0;
                stmt.bindLong(15, _tmp);
                stmt.bindLong(16, value.getPercentDownloaded());
                final int _tmp_1;
                _tmp_1 = value.isDownloading() ? 1 : 0;
                stmt.bindLong(17, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isBought() ? 1 : 0;
                stmt.bindLong(18, _tmp_2);
                if (value.getSnowcoachImageName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getSnowcoachImageName());
                }
                if (value.getSnowcoachName() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getSnowcoachName());
                }
                stmt.bindDouble(21, value.getSnowcoachSize());
                stmt.bindLong(22, value.getSnowcoachVersion());
                stmt.bindLong(23, value.getSnowcoachImageVersion());
                if (value.getLinksName() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getLinksName());
                }
                stmt.bindLong(25, value.getLinkVersion());
                if (value.getPrice() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getPrice());
                }
                if (value.getSavingPath() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getSavingPath());
                }
                stmt.bindLong(28, value.getColor());
                // Parameter 29 is the WHERE id. With it, the statement needs 29 bindings in all,
                // one more than the insert.
                stmt.bindLong(29, value.getId());
            }
        };
        // Holder for the single-column price update used by updatePrice.
        this.__preparedStmtOfUpdatePrice = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Parameter 1 is the price (a string, possibly null) and parameter 2 is the id,
                // matching the order in which updatePrice binds them.
                final String _query = "UPDATE course SET price = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDownloadStatus = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Both flags are written in one statement, so this call never changes only one of
                // them.
                final String _query = "UPDATE course SET isDownloading = ?, isDownloaded = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfResetCourseDownloadingStatus = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // The extra conditions make this a no-op unless the row is mid-download. A row
                // with isDownloading 1 and isDownloaded 0 becomes 0 and 0. A finished row
                // (isDownloaded 1) or an idle one (isDownloading 0) stays as it is.
                final String _query = "UPDATE course SET isDownloading = 0, isDownloaded = 0 WHERE id = ? AND isDownloaded = 0 AND isDownloading = 1";
                return _query;
            }
        };
        this.__preparedStmtOfSetPriceForAllCourses = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // No WHERE clause, so every row gets the same price, including rows already bought
                // or downloaded.
                final String _query = "UPDATE course SET price = ?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkHasBought = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Only raises the flag. Within this class, isBought goes back to 0 only through
                // updateCourse or insertCourse with a Course whose isBought is false.
                final String _query = "UPDATE course SET isBought = 1 WHERE id = ?";
                return _query;
            }
        };
    }
    /**
     * Stores a new row built from every field of the course, with the id taken from the object
     * rather than assigned by this code.
     */
    @Override
    public void insertCourse(Course course) {
        // The insert runs inside its own transaction. If insert throws, for example on an OR ABORT
        // conflict, setTransactionSuccessful is skipped, endTransaction rolls back, and the
        // exception reaches the caller.
        __db.beginTransaction();
        try {
            // insert acquires the shared compiled statement, calls bind above with this course,
            // executes it, and releases the statement for reuse.
            __insertionAdapterOfCourse.insert(course);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    /**
     * Removes the row whose id equals course.getId(), inside a transaction like insertCourse.
     */
    @Override
    public void deleteCourse(Course course) {
        __db.beginTransaction();
        try {
            // handle binds the id and runs the DELETE. The affected-row count it returns is
            // dropped here, so the caller cannot tell whether a row was removed.
            __deletionAdapterOfCourse.handle(course);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    /**
     * Overwrites the stored row that has the same id with every field of the given Course.
     */
    @Override
    public void updateCourse(Course course) {
        __db.beginTransaction();
        try {
            // Same transaction pattern as insertCourse. The row count from handle is dropped, so
            // updating a course that is not stored changes nothing and raises no error.
            __updateAdapterOfCourse.handle(course);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    /**
     * Changes only the price of one course and leaves every other column untouched.
     */
    @Override
    public void updatePrice(long id, String price) {
        // The shared statement is acquired before the transaction begins and released only after
        // endTransaction, so it stays reserved for the whole write.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePrice.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null price becomes SQL NULL in the column, because bindString would reject it.
            if (price == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, price);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            // Only the row whose id matches is changed. An unknown id changes zero rows without
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release runs last and even on failure. Without it the shared statement would stay
            // marked in use, and every later call would have to compile a fresh one.
            __preparedStmtOfUpdatePrice.release(_stmt);
        }
    }
    /**
     * Writes both download flags of one course in a single UPDATE.
     */
    @Override
    public void updateDownloadStatus(long id, boolean isDownloading, boolean isDownloaded) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // Example: isDownloading true and isDownloaded false bind 1 at index 1 and 0 at index
            // 2, matching the SET clause order. The id goes last as parameter 3 for the WHERE.
            _tmp = isDownloading ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            final int _tmp_1;
            _tmp_1 = isDownloaded ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp_1);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadStatus.release(_stmt);
        }
    }
    /**
     * Clears an interrupted download. Only the id is bound, because the state checks are fixed in
     * the SQL. A completed or idle course is left unchanged, and nothing reports whether a row
     * matched.
     */
    @Override
    public void resetCourseDownloadingStatus(long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetCourseDownloadingStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfResetCourseDownloadingStatus.release(_stmt);
        }
    }
    /**
     * One parameter for the whole table. A null price sets every row's price to NULL, and after
     * that courseMatchingPriceOrAlreadyDownloaded can match only downloaded rows.
     */
    @Override
    public void setPriceForAllCourses(String price) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetPriceForAllCourses.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (price == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, price);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfSetPriceForAllCourses.release(_stmt);
        }
    }
    /**
     * Same acquire, bind, run, release pattern as the other single-purpose updates, with the id as
     * the only parameter.
     */
    @Override
    public void markHasBought(long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkHasBought.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkHasBought.release(_stmt);
        }
    }
    /**
     * Answers with an array, not a boolean. Its length is 0 when no row has the id; otherwise it
     * holds one Course per row found.
     */
    @Override
    public Course[] courseExist(long idCourse) {
        final String _sql = "SELECT * FROM course WHERE id = ?";
        // acquire takes a query object sized for one argument from a shared pool. The release call
        // in finally hands it back so later queries can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idCourse);
        // Runs outside any transaction and blocks the calling thread until the cursor is returned.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if a column is missing, so a table lacking any of these 28 columns fails here
            // rather than producing half-filled objects.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
            final int _cursorIndexOfIconVersion = _cursor.getColumnIndexOrThrow("iconVersion");
            final int _cursorIndexOfPdfName = _cursor.getColumnIndexOrThrow("pdfName");
            final int _cursorIndexOfPdfImageName = _cursor.getColumnIndexOrThrow("pdfImageName");
            final int _cursorIndexOfPdfSize = _cursor.getColumnIndexOrThrow("pdfSize");
            final int _cursorIndexOfPdfVersion = _cursor.getColumnIndexOrThrow("pdfVersion");
            final int _cursorIndexOfPdfImageVersion = _cursor.getColumnIndexOrThrow("pdfImageVersion");
            final int _cursorIndexOfSummaryFileName = _cursor.getColumnIndexOrThrow("summaryFileName");
            final int _cursorIndexOfSummaryVersion = _cursor.getColumnIndexOrThrow("summaryVersion");
            final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
            final int _cursorIndexOfPercentDownloaded = _cursor.getColumnIndexOrThrow("percentDownloaded");
            final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
            final int _cursorIndexOfIsBought = _cursor.getColumnIndexOrThrow("isBought");
            final int _cursorIndexOfSnowcoachImageName = _cursor.getColumnIndexOrThrow("snowcoachImageName");
            final int _cursorIndexOfSnowcoachName = _cursor.getColumnIndexOrThrow("snowcoachName");
            final int _cursorIndexOfSnowcoachSize = _cursor.getColumnIndexOrThrow("snowcoachSize");
            final int _cursorIndexOfSnowcoachVersion = _cursor.getColumnIndexOrThrow("snowcoachVersion");
            final int _cursorIndexOfSnowcoachImageVersion = _cursor.getColumnIndexOrThrow("snowcoachImageVersion");
            final int _cursorIndexOfLinksName = _cursor.getColumnIndexOrThrow("linksName");
            final int _cursorIndexOfLinkVersion = _cursor.getColumnIndexOrThrow("linkVersion");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfSavingPath = _cursor.getColumnIndexOrThrow("savingPath");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            // The array is sized from the cursor's row count before the loop. _index advances in
            // step with moveToNext, so every slot is filled when the loop ends.
            final Course[] _result = new Course[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final Course _item;
                final long _tmpId;
                // The id is read as a long, the same width it was bound with, so large ids
                // round-trip unchanged.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPdfName;
                _tmpPdfName = _cursor.getString(_cursorIndexOfPdfName);
                final String _tmpPdfImageName;
                _tmpPdfImageName = _cursor.getString(_cursorIndexOfPdfImageName);
                final String _tmpSummaryFileName;
                _tmpSummaryFileName = _cursor.getString(_cursorIndexOfSummaryFileName);
                final String _tmpSnowcoachImageName;
                _tmpSnowcoachImageName = _cursor.getString(_cursorIndexOfSnowcoachImageName);
                final String _tmpSnowcoachName;
                _tmpSnowcoachName = _cursor.getString(_cursorIndexOfSnowcoachName);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                // The constructor takes id, imagePath, title, pdfImageName, snowcoachImageName,
                // pdfName, snowcoachName, summaryFileName and price in that order, which differs
                // from the column order. The strings share one type, so swapping two here would
                // compile and silently put values in the wrong fields.
                _item = new Course(_tmpId,_tmpImagePath,_tmpTitle,_tmpPdfImageName,_tmpSnowcoachImageName,_tmpPdfName,_tmpSnowcoachName,_tmpSummaryFileName,_tmpPrice);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                // Columns the constructor does not take are applied through setters after
                // construction. A new column needs a setter call like these in every read method
                // of this class.
                _item.setPath(_tmpPath);
                final long _tmpCategoryId;
                _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpIconName;
                _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                _item.setIconName(_tmpIconName);
                final int _tmpIconVersion;
                _tmpIconVersion = _cursor.getInt(_cursorIndexOfIconVersion);
                _item.setIconVersion(_tmpIconVersion);
                final float _tmpPdfSize;
                // Read back with getFloat, matching the float that setPdfSize receives, even
                // though the insert bound it as a double.
                _tmpPdfSize = _cursor.getFloat(_cursorIndexOfPdfSize);
                _item.setPdfSize(_tmpPdfSize);
                final int _tmpPdfVersion;
                _tmpPdfVersion = _cursor.getInt(_cursorIndexOfPdfVersion);
                _item.setPdfVersion(_tmpPdfVersion);
                final int _tmpPdfImageVersion;
                _tmpPdfImageVersion = _cursor.getInt(_cursorIndexOfPdfImageVersion);
                _item.setPdfImageVersion(_tmpPdfImageVersion);
                final int _tmpSummaryVersion;
                _tmpSummaryVersion = _cursor.getInt(_cursorIndexOfSummaryVersion);
                _item.setSummaryVersion(_tmpSummaryVersion);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Any nonzero stored value reads as true, so a flag written as 1 by the adapters
                // comes back true and 0 comes back false.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final int _tmpPercentDownloaded;
                _tmpPercentDownloaded = _cursor.getInt(_cursorIndexOfPercentDownloaded);
                _item.setPercentDownloaded(_tmpPercentDownloaded);
                final boolean _tmpIsDownloading;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloading);
                _tmpIsDownloading = _tmp_1 != 0;
                _item.setDownloading(_tmpIsDownloading);
                final boolean _tmpIsBought;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBought);
                _tmpIsBought = _tmp_2 != 0;
                _item.setBought(_tmpIsBought);
                final float _tmpSnowcoachSize;
                _tmpSnowcoachSize = _cursor.getFloat(_cursorIndexOfSnowcoachSize);
                _item.setSnowcoachSize(_tmpSnowcoachSize);
                final int _tmpSnowcoachVersion;
                _tmpSnowcoachVersion = _cursor.getInt(_cursorIndexOfSnowcoachVersion);
                _item.setSnowcoachVersion(_tmpSnowcoachVersion);
                final int _tmpSnowcoachImageVersion;
                _tmpSnowcoachImageVersion = _cursor.getInt(_cursorIndexOfSnowcoachImageVersion);
                _item.setSnowcoachImageVersion(_tmpSnowcoachImageVersion);
                final String _tmpLinksName;
                _tmpLinksName = _cursor.getString(_cursorIndexOfLinksName);
                _item.setLinksName(_tmpLinksName);
                final int _tmpLinkVersion;
                _tmpLinkVersion = _cursor.getInt(_cursorIndexOfLinkVersion);
                _item.setLinkVersion(_tmpLinkVersion);
                final String _tmpSavingPath;
                _tmpSavingPath = _cursor.getString(_cursorIndexOfSavingPath);
                _item.setSavingPath(_tmpSavingPath);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                // Slots are filled in cursor order. The SQL has no ORDER BY, so the order is
                // whatever SQLite returns.
                _result[_index] = _item;
                _index ++;
            }
            // The cursor and the query are released in finally whether mapping succeeds or throws,
            // so an exception from getColumnIndexOrThrow still closes the cursor.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * A row is returned only when its id and all seven stored versions equal the arguments. An
     * empty array therefore means the course is missing or at least one version differs. Example:
     * stored iconVersion 3 with newVersion 4 gives an empty array even if the other six versions
     * match.
     */
    @Override
    public Course[] courseMatchingVersionNumbers(final long idCourse, final int newVersion,
            final int newVersionPDF, final int newVersionPDFImage, final int newVersionSummary,
            final int newSnowcoachVersion, final int newVersionSnowcoachImage,
            final int newLinksVersion) {
        final String _sql = "SELECT * FROM course WHERE id = ? AND iconVersion = ? AND pdfVersion = ? AND pdfImageVersion = ? AND summaryVersion = ? AND snowcoachVersion = ? AND snowcoachImageVersion = ? AND linkVersion = ?";
        // Eight arguments in WHERE clause order: the id first, then the icon, pdf, pdf image,
        // summary, snowcoach, snowcoach image and link versions. Each int argument is widened to
        // long by bindLong.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idCourse);
        _argIndex = 2;
        _statement.bindLong(_argIndex, newVersion);
        _argIndex = 3;
        _statement.bindLong(_argIndex, newVersionPDF);
        _argIndex = 4;
        _statement.bindLong(_argIndex, newVersionPDFImage);
        _argIndex = 5;
        _statement.bindLong(_argIndex, newVersionSummary);
        _argIndex = 6;
        _statement.bindLong(_argIndex, newSnowcoachVersion);
        _argIndex = 7;
        _statement.bindLong(_argIndex, newVersionSnowcoachImage);
        _argIndex = 8;
        _statement.bindLong(_argIndex, newLinksVersion);
        // From here on, the mapping matches courseExist line for line. The two differ only in the
        // WHERE clause and the bound arguments.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
            final int _cursorIndexOfIconVersion = _cursor.getColumnIndexOrThrow("iconVersion");
            final int _cursorIndexOfPdfName = _cursor.getColumnIndexOrThrow("pdfName");
            final int _cursorIndexOfPdfImageName = _cursor.getColumnIndexOrThrow("pdfImageName");
            final int _cursorIndexOfPdfSize = _cursor.getColumnIndexOrThrow("pdfSize");
            final int _cursorIndexOfPdfVersion = _cursor.getColumnIndexOrThrow("pdfVersion");
            final int _cursorIndexOfPdfImageVersion = _cursor.getColumnIndexOrThrow("pdfImageVersion");
            final int _cursorIndexOfSummaryFileName = _cursor.getColumnIndexOrThrow("summaryFileName");
            final int _cursorIndexOfSummaryVersion = _cursor.getColumnIndexOrThrow("summaryVersion");
            final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
            final int _cursorIndexOfPercentDownloaded = _cursor.getColumnIndexOrThrow("percentDownloaded");
            final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
            final int _cursorIndexOfIsBought = _cursor.getColumnIndexOrThrow("isBought");
            final int _cursorIndexOfSnowcoachImageName = _cursor.getColumnIndexOrThrow("snowcoachImageName");
            final int _cursorIndexOfSnowcoachName = _cursor.getColumnIndexOrThrow("snowcoachName");
            final int _cursorIndexOfSnowcoachSize = _cursor.getColumnIndexOrThrow("snowcoachSize");
            final int _cursorIndexOfSnowcoachVersion = _cursor.getColumnIndexOrThrow("snowcoachVersion");
            final int _cursorIndexOfSnowcoachImageVersion = _cursor.getColumnIndexOrThrow("snowcoachImageVersion");
            final int _cursorIndexOfLinksName = _cursor.getColumnIndexOrThrow("linksName");
            final int _cursorIndexOfLinkVersion = _cursor.getColumnIndexOrThrow("linkVersion");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfSavingPath = _cursor.getColumnIndexOrThrow("savingPath");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            // An array of length 0 when any version differs. Length 1 or more only when every
            // compared value matched.
            final Course[] _result = new Course[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final Course _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPdfName;
                _tmpPdfName = _cursor.getString(_cursorIndexOfPdfName);
                final String _tmpPdfImageName;
                _tmpPdfImageName = _cursor.getString(_cursorIndexOfPdfImageName);
                final String _tmpSummaryFileName;
                _tmpSummaryFileName = _cursor.getString(_cursorIndexOfSummaryFileName);
                final String _tmpSnowcoachImageName;
                _tmpSnowcoachImageName = _cursor.getString(_cursorIndexOfSnowcoachImageName);
                final String _tmpSnowcoachName;
                _tmpSnowcoachName = _cursor.getString(_cursorIndexOfSnowcoachName);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                // Same constructor argument order as in courseExist. Any change to the Course
                // constructor has to be mirrored in all five read methods.
                _item = new Course(_tmpId,_tmpImagePath,_tmpTitle,_tmpPdfImageName,_tmpSnowcoachImageName,_tmpPdfName,_tmpSnowcoachName,_tmpSummaryFileName,_tmpPrice);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                final long _tmpCategoryId;
                _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpIconName;
                _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                _item.setIconName(_tmpIconName);
                final int _tmpIconVersion;
                _tmpIconVersion = _cursor.getInt(_cursorIndexOfIconVersion);
                _item.setIconVersion(_tmpIconVersion);
                final float _tmpPdfSize;
                _tmpPdfSize = _cursor.getFloat(_cursorIndexOfPdfSize);
                _item.setPdfSize(_tmpPdfSize);
                final int _tmpPdfVersion;
                _tmpPdfVersion = _cursor.getInt(_cursorIndexOfPdfVersion);
                _item.setPdfVersion(_tmpPdfVersion);
                final int _tmpPdfImageVersion;
                _tmpPdfImageVersion = _cursor.getInt(_cursorIndexOfPdfImageVersion);
                _item.setPdfImageVersion(_tmpPdfImageVersion);
                final int _tmpSummaryVersion;
                _tmpSummaryVersion = _cursor.getInt(_cursorIndexOfSummaryVersion);
                _item.setSummaryVersion(_tmpSummaryVersion);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final int _tmpPercentDownloaded;
                _tmpPercentDownloaded = _cursor.getInt(_cursorIndexOfPercentDownloaded);
                _item.setPercentDownloaded(_tmpPercentDownloaded);
                final boolean _tmpIsDownloading;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloading);
                _tmpIsDownloading = _tmp_1 != 0;
                _item.setDownloading(_tmpIsDownloading);
                final boolean _tmpIsBought;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBought);
                _tmpIsBought = _tmp_2 != 0;
                _item.setBought(_tmpIsBought);
                final float _tmpSnowcoachSize;
                _tmpSnowcoachSize = _cursor.getFloat(_cursorIndexOfSnowcoachSize);
                _item.setSnowcoachSize(_tmpSnowcoachSize);
                final int _tmpSnowcoachVersion;
                _tmpSnowcoachVersion = _cursor.getInt(_cursorIndexOfSnowcoachVersion);
                _item.setSnowcoachVersion(_tmpSnowcoachVersion);
                final int _tmpSnowcoachImageVersion;
                _tmpSnowcoachImageVersion = _cursor.getInt(_cursorIndexOfSnowcoachImageVersion);
                _item.setSnowcoachImageVersion(_tmpSnowcoachImageVersion);
                final String _tmpLinksName;
                _tmpLinksName = _cursor.getString(_cursorIndexOfLinksName);
                _item.setLinksName(_tmpLinksName);
                final int _tmpLinkVersion;
                _tmpLinkVersion = _cursor.getInt(_cursorIndexOfLinkVersion);
                _item.setLinkVersion(_tmpLinkVersion);
                final String _tmpSavingPath;
                _tmpSavingPath = _cursor.getString(_cursorIndexOfSavingPath);
                _item.setSavingPath(_tmpSavingPath);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                _result[_index] = _item;
                _index ++;
            }
            // Released in finally exactly as in courseExist, so the pooled query returns even if
            // building a Course throws.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Returns at once without touching the database. The query runs later inside compute, which
     * ComputableLiveData runs on a background executor when the LiveData becomes active or is
     * invalidated.
     */
    @Override
    public LiveData<Course> findById(long idCourse) {
        final String _sql = "SELECT * FROM course WHERE id = ?";
        // Bound once here and reused by every recompute, so this pooled query is held for the
        // LiveData's whole lifetime and released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idCourse);
        return new ComputableLiveData<Course>() {
            // Kept in a field because the tracker holds observers only weakly. The field keeps the
            // observer reachable as long as this ComputableLiveData is.
            private InvalidationTracker.Observer _observer;
            @Override
            protected Course compute() {
                // Registration happens on the first compute only. The null check stops later
                // recomputes from adding more observers.
                if (_observer == null) {
                    // Observes the whole course table, so a write to any row, not only the one
                    // with this id, triggers a recompute.
                    _observer = new InvalidationTracker.Observer("course") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate marks the value stale and schedules compute again, which
                            // reruns the same bound query and posts the new Course to observers.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // No transaction here. Each recompute opens a new cursor on the shared bound query
                // and closes it in the finally block.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                    final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
                    final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
                    final int _cursorIndexOfIconVersion = _cursor.getColumnIndexOrThrow("iconVersion");
                    final int _cursorIndexOfPdfName = _cursor.getColumnIndexOrThrow("pdfName");
                    final int _cursorIndexOfPdfImageName = _cursor.getColumnIndexOrThrow("pdfImageName");
                    final int _cursorIndexOfPdfSize = _cursor.getColumnIndexOrThrow("pdfSize");
                    final int _cursorIndexOfPdfVersion = _cursor.getColumnIndexOrThrow("pdfVersion");
                    final int _cursorIndexOfPdfImageVersion = _cursor.getColumnIndexOrThrow("pdfImageVersion");
                    final int _cursorIndexOfSummaryFileName = _cursor.getColumnIndexOrThrow("summaryFileName");
                    final int _cursorIndexOfSummaryVersion = _cursor.getColumnIndexOrThrow("summaryVersion");
                    final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                    final int _cursorIndexOfPercentDownloaded = _cursor.getColumnIndexOrThrow("percentDownloaded");
                    final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
                    final int _cursorIndexOfIsBought = _cursor.getColumnIndexOrThrow("isBought");
                    final int _cursorIndexOfSnowcoachImageName = _cursor.getColumnIndexOrThrow("snowcoachImageName");
                    final int _cursorIndexOfSnowcoachName = _cursor.getColumnIndexOrThrow("snowcoachName");
                    final int _cursorIndexOfSnowcoachSize = _cursor.getColumnIndexOrThrow("snowcoachSize");
                    final int _cursorIndexOfSnowcoachVersion = _cursor.getColumnIndexOrThrow("snowcoachVersion");
                    final int _cursorIndexOfSnowcoachImageVersion = _cursor.getColumnIndexOrThrow("snowcoachImageVersion");
                    final int _cursorIndexOfLinksName = _cursor.getColumnIndexOrThrow("linksName");
                    final int _cursorIndexOfLinkVersion = _cursor.getColumnIndexOrThrow("linkVersion");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfSavingPath = _cursor.getColumnIndexOrThrow("savingPath");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    final Course _result;
                    // Only the first row is read. When no row has the id, the LiveData emits null,
                    // so observers must handle a null Course, for instance after deleteCourse
                    // removes it.
                    if(_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpImagePath;
                        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPdfName;
                        _tmpPdfName = _cursor.getString(_cursorIndexOfPdfName);
                        final String _tmpPdfImageName;
                        _tmpPdfImageName = _cursor.getString(_cursorIndexOfPdfImageName);
                        final String _tmpSummaryFileName;
                        _tmpSummaryFileName = _cursor.getString(_cursorIndexOfSummaryFileName);
                        final String _tmpSnowcoachImageName;
                        _tmpSnowcoachImageName = _cursor.getString(_cursorIndexOfSnowcoachImageName);
                        final String _tmpSnowcoachName;
                        _tmpSnowcoachName = _cursor.getString(_cursorIndexOfSnowcoachName);
                        final String _tmpPrice;
                        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                        // The constructor arguments keep the same non-column order used by the
                        // array-returning reads.
                        _result= new Course(_tmpId,_tmpImagePath,_tmpTitle,_tmpPdfImageName,_tmpSnowcoachImageName,_tmpPdfName,_tmpSnowcoachName,_tmpSummaryFileName,_tmpPrice);
                        final String _tmpPath;
                        _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        _result.setPath(_tmpPath);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        _result.setCategoryId(_tmpCategoryId);
                        final String _tmpIconName;
                        _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                        _result.setIconName(_tmpIconName);
                        final int _tmpIconVersion;
                        _tmpIconVersion = _cursor.getInt(_cursorIndexOfIconVersion);
                        _result.setIconVersion(_tmpIconVersion);
                        final float _tmpPdfSize;
                        _tmpPdfSize = _cursor.getFloat(_cursorIndexOfPdfSize);
                        _result.setPdfSize(_tmpPdfSize);
                        final int _tmpPdfVersion;
                        _tmpPdfVersion = _cursor.getInt(_cursorIndexOfPdfVersion);
                        _result.setPdfVersion(_tmpPdfVersion);
                        final int _tmpPdfImageVersion;
                        _tmpPdfImageVersion = _cursor.getInt(_cursorIndexOfPdfImageVersion);
                        _result.setPdfImageVersion(_tmpPdfImageVersion);
                        final int _tmpSummaryVersion;
                        _tmpSummaryVersion = _cursor.getInt(_cursorIndexOfSummaryVersion);
                        _result.setSummaryVersion(_tmpSummaryVersion);
                        final boolean _tmpIsDownloaded;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                        _tmpIsDownloaded = _tmp != 0;
                        _result.setDownloaded(_tmpIsDownloaded);
                        final int _tmpPercentDownloaded;
                        _tmpPercentDownloaded = _cursor.getInt(_cursorIndexOfPercentDownloaded);
                        _result.setPercentDownloaded(_tmpPercentDownloaded);
                        final boolean _tmpIsDownloading;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloading);
                        _tmpIsDownloading = _tmp_1 != 0;
                        _result.setDownloading(_tmpIsDownloading);
                        final boolean _tmpIsBought;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBought);
                        _tmpIsBought = _tmp_2 != 0;
                        _result.setBought(_tmpIsBought);
                        final float _tmpSnowcoachSize;
                        _tmpSnowcoachSize = _cursor.getFloat(_cursorIndexOfSnowcoachSize);
                        _result.setSnowcoachSize(_tmpSnowcoachSize);
                        final int _tmpSnowcoachVersion;
                        _tmpSnowcoachVersion = _cursor.getInt(_cursorIndexOfSnowcoachVersion);
                        _result.setSnowcoachVersion(_tmpSnowcoachVersion);
                        final int _tmpSnowcoachImageVersion;
                        _tmpSnowcoachImageVersion = _cursor.getInt(_cursorIndexOfSnowcoachImageVersion);
                        _result.setSnowcoachImageVersion(_tmpSnowcoachImageVersion);
                        final String _tmpLinksName;
                        _tmpLinksName = _cursor.getString(_cursorIndexOfLinksName);
                        _result.setLinksName(_tmpLinksName);
                        final int _tmpLinkVersion;
                        _tmpLinkVersion = _cursor.getInt(_cursorIndexOfLinkVersion);
                        _result.setLinkVersion(_tmpLinkVersion);
                        final String _tmpSavingPath;
                        _tmpSavingPath = _cursor.getString(_cursorIndexOfSavingPath);
                        _result.setSavingPath(_tmpSavingPath);
                        final int _tmpColor;
                        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        _result.setColor(_tmpColor);
                    } else {
                        // The null result is posted as the LiveData value, not thrown, so a
                        // missing course is an ordinary state for observers.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
    @Override
    public Course find(long idCourse) {
        final String _sql = "SELECT * FROM course WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idCourse);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
            final int _cursorIndexOfIconVersion = _cursor.getColumnIndexOrThrow("iconVersion");
            final int _cursorIndexOfPdfName = _cursor.getColumnIndexOrThrow("pdfName");
            final int _cursorIndexOfPdfImageName = _cursor.getColumnIndexOrThrow("pdfImageName");
            final int _cursorIndexOfPdfSize = _cursor.getColumnIndexOrThrow("pdfSize");
            final int _cursorIndexOfPdfVersion = _cursor.getColumnIndexOrThrow("pdfVersion");
            final int _cursorIndexOfPdfImageVersion = _cursor.getColumnIndexOrThrow("pdfImageVersion");
            final int _cursorIndexOfSummaryFileName = _cursor.getColumnIndexOrThrow("summaryFileName");
            final int _cursorIndexOfSummaryVersion = _cursor.getColumnIndexOrThrow("summaryVersion");
            final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
            final int _cursorIndexOfPercentDownloaded = _cursor.getColumnIndexOrThrow("percentDownloaded");
            final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
            final int _cursorIndexOfIsBought = _cursor.getColumnIndexOrThrow("isBought");
            final int _cursorIndexOfSnowcoachImageName = _cursor.getColumnIndexOrThrow("snowcoachImageName");
            final int _cursorIndexOfSnowcoachName = _cursor.getColumnIndexOrThrow("snowcoachName");
            final int _cursorIndexOfSnowcoachSize = _cursor.getColumnIndexOrThrow("snowcoachSize");
            final int _cursorIndexOfSnowcoachVersion = _cursor.getColumnIndexOrThrow("snowcoachVersion");
            final int _cursorIndexOfSnowcoachImageVersion = _cursor.getColumnIndexOrThrow("snowcoachImageVersion");
            final int _cursorIndexOfLinksName = _cursor.getColumnIndexOrThrow("linksName");
            final int _cursorIndexOfLinkVersion = _cursor.getColumnIndexOrThrow("linkVersion");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfSavingPath = _cursor.getColumnIndexOrThrow("savingPath");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final Course _result;
            // Only the first row is mapped. Any further rows with the same id are ignored.
            if(_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPdfName;
                _tmpPdfName = _cursor.getString(_cursorIndexOfPdfName);
                final String _tmpPdfImageName;
                _tmpPdfImageName = _cursor.getString(_cursorIndexOfPdfImageName);
                final String _tmpSummaryFileName;
                _tmpSummaryFileName = _cursor.getString(_cursorIndexOfSummaryFileName);
                final String _tmpSnowcoachImageName;
                _tmpSnowcoachImageName = _cursor.getString(_cursorIndexOfSnowcoachImageName);
                final String _tmpSnowcoachName;
                _tmpSnowcoachName = _cursor.getString(_cursorIndexOfSnowcoachName);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                // Built with the same constructor argument order as the other reads, then
                // completed through setters.
                _result= new Course(_tmpId,_tmpImagePath,_tmpTitle,_tmpPdfImageName,_tmpSnowcoachImageName,_tmpPdfName,_tmpSnowcoachName,_tmpSummaryFileName,_tmpPrice);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _result.setPath(_tmpPath);
                final long _tmpCategoryId;
                _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                _result.setCategoryId(_tmpCategoryId);
                final String _tmpIconName;
                _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                _result.setIconName(_tmpIconName);
                final int _tmpIconVersion;
                _tmpIconVersion = _cursor.getInt(_cursorIndexOfIconVersion);
                _result.setIconVersion(_tmpIconVersion);
                final float _tmpPdfSize;
                _tmpPdfSize = _cursor.getFloat(_cursorIndexOfPdfSize);
                _result.setPdfSize(_tmpPdfSize);
                final int _tmpPdfVersion;
                _tmpPdfVersion = _cursor.getInt(_cursorIndexOfPdfVersion);
                _result.setPdfVersion(_tmpPdfVersion);
                final int _tmpPdfImageVersion;
                _tmpPdfImageVersion = _cursor.getInt(_cursorIndexOfPdfImageVersion);
                _result.setPdfImageVersion(_tmpPdfImageVersion);
                final int _tmpSummaryVersion;
                _tmpSummaryVersion = _cursor.getInt(_cursorIndexOfSummaryVersion);
                _result.setSummaryVersion(_tmpSummaryVersion);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _result.setDownloaded(_tmpIsDownloaded);
                final int _tmpPercentDownloaded;
                _tmpPercentDownloaded = _cursor.getInt(_cursorIndexOfPercentDownloaded);
                _result.setPercentDownloaded(_tmpPercentDownloaded);
                final boolean _tmpIsDownloading;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloading);
                _tmpIsDownloading = _tmp_1 != 0;
                _result.setDownloading(_tmpIsDownloading);
                final boolean _tmpIsBought;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBought);
                _tmpIsBought = _tmp_2 != 0;
                _result.setBought(_tmpIsBought);
                final float _tmpSnowcoachSize;
                _tmpSnowcoachSize = _cursor.getFloat(_cursorIndexOfSnowcoachSize);
                _result.setSnowcoachSize(_tmpSnowcoachSize);
                final int _tmpSnowcoachVersion;
                _tmpSnowcoachVersion = _cursor.getInt(_cursorIndexOfSnowcoachVersion);
                _result.setSnowcoachVersion(_tmpSnowcoachVersion);
                final int _tmpSnowcoachImageVersion;
                _tmpSnowcoachImageVersion = _cursor.getInt(_cursorIndexOfSnowcoachImageVersion);
                _result.setSnowcoachImageVersion(_tmpSnowcoachImageVersion);
                final String _tmpLinksName;
                _tmpLinksName = _cursor.getString(_cursorIndexOfLinksName);
                _result.setLinksName(_tmpLinksName);
                final int _tmpLinkVersion;
                _tmpLinkVersion = _cursor.getInt(_cursorIndexOfLinkVersion);
                _result.setLinkVersion(_tmpLinkVersion);
                final String _tmpSavingPath;
                _tmpSavingPath = _cursor.getString(_cursorIndexOfSavingPath);
                _result.setSavingPath(_tmpSavingPath);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
            } else {
                // Callers get null rather than an exception for an unknown id, so they must check
                // before using the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    @Override
    public LiveData<List<Course>> findCourseFromCategoryId(long categoryId) {
        final String _sql = "SELECT * FROM course WHERE categoryId = ?";
        // Bound once with the category id and kept until finalize, since every recompute reruns
        // this same query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryId);
        return new ComputableLiveData<List<Course>>() {
            private InvalidationTracker.Observer _observer;
            @Override
            protected List<Course> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("course") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Fires for any write to course, including price or download-flag
                            // updates on courses of other categories, which still cause a requery
                            // here.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each recompute reads a fresh cursor, so the posted list reflects the table as it
                // stood when compute ran.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
                    final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
                    final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
                    final int _cursorIndexOfIconVersion = _cursor.getColumnIndexOrThrow("iconVersion");
                    final int _cursorIndexOfPdfName = _cursor.getColumnIndexOrThrow("pdfName");
                    final int _cursorIndexOfPdfImageName = _cursor.getColumnIndexOrThrow("pdfImageName");
                    final int _cursorIndexOfPdfSize = _cursor.getColumnIndexOrThrow("pdfSize");
                    final int _cursorIndexOfPdfVersion = _cursor.getColumnIndexOrThrow("pdfVersion");
                    final int _cursorIndexOfPdfImageVersion = _cursor.getColumnIndexOrThrow("pdfImageVersion");
                    final int _cursorIndexOfSummaryFileName = _cursor.getColumnIndexOrThrow("summaryFileName");
                    final int _cursorIndexOfSummaryVersion = _cursor.getColumnIndexOrThrow("summaryVersion");
                    final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
                    final int _cursorIndexOfPercentDownloaded = _cursor.getColumnIndexOrThrow("percentDownloaded");
                    final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
                    final int _cursorIndexOfIsBought = _cursor.getColumnIndexOrThrow("isBought");
                    final int _cursorIndexOfSnowcoachImageName = _cursor.getColumnIndexOrThrow("snowcoachImageName");
                    final int _cursorIndexOfSnowcoachName = _cursor.getColumnIndexOrThrow("snowcoachName");
                    final int _cursorIndexOfSnowcoachSize = _cursor.getColumnIndexOrThrow("snowcoachSize");
                    final int _cursorIndexOfSnowcoachVersion = _cursor.getColumnIndexOrThrow("snowcoachVersion");
                    final int _cursorIndexOfSnowcoachImageVersion = _cursor.getColumnIndexOrThrow("snowcoachImageVersion");
                    final int _cursorIndexOfLinksName = _cursor.getColumnIndexOrThrow("linksName");
                    final int _cursorIndexOfLinkVersion = _cursor.getColumnIndexOrThrow("linkVersion");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfSavingPath = _cursor.getColumnIndexOrThrow("savingPath");
                    final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
                    // Capacity comes from the row count, so the list does not grow while filling.
                    // With no matching rows it is empty rather than null.
                    final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Course _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpImagePath;
                        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpPdfName;
                        _tmpPdfName = _cursor.getString(_cursorIndexOfPdfName);
                        final String _tmpPdfImageName;
                        _tmpPdfImageName = _cursor.getString(_cursorIndexOfPdfImageName);
                        final String _tmpSummaryFileName;
                        _tmpSummaryFileName = _cursor.getString(_cursorIndexOfSummaryFileName);
                        final String _tmpSnowcoachImageName;
                        _tmpSnowcoachImageName = _cursor.getString(_cursorIndexOfSnowcoachImageName);
                        final String _tmpSnowcoachName;
                        _tmpSnowcoachName = _cursor.getString(_cursorIndexOfSnowcoachName);
                        final String _tmpPrice;
                        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                        // Rows become Course objects in cursor order. No ORDER BY is given, so
                        // callers should not rely on a particular sequence.
                        _item = new Course(_tmpId,_tmpImagePath,_tmpTitle,_tmpPdfImageName,_tmpSnowcoachImageName,_tmpPdfName,_tmpSnowcoachName,_tmpSummaryFileName,_tmpPrice);
                        final String _tmpPath;
                        _tmpPath = _cursor.getString(_cursorIndexOfPath);
                        _item.setPath(_tmpPath);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        _item.setCategoryId(_tmpCategoryId);
                        final String _tmpIconName;
                        _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                        _item.setIconName(_tmpIconName);
                        final int _tmpIconVersion;
                        _tmpIconVersion = _cursor.getInt(_cursorIndexOfIconVersion);
                        _item.setIconVersion(_tmpIconVersion);
                        final float _tmpPdfSize;
                        _tmpPdfSize = _cursor.getFloat(_cursorIndexOfPdfSize);
                        _item.setPdfSize(_tmpPdfSize);
                        final int _tmpPdfVersion;
                        _tmpPdfVersion = _cursor.getInt(_cursorIndexOfPdfVersion);
                        _item.setPdfVersion(_tmpPdfVersion);
                        final int _tmpPdfImageVersion;
                        _tmpPdfImageVersion = _cursor.getInt(_cursorIndexOfPdfImageVersion);
                        _item.setPdfImageVersion(_tmpPdfImageVersion);
                        final int _tmpSummaryVersion;
                        _tmpSummaryVersion = _cursor.getInt(_cursorIndexOfSummaryVersion);
                        _item.setSummaryVersion(_tmpSummaryVersion);
                        final boolean _tmpIsDownloaded;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                        _tmpIsDownloaded = _tmp != 0;
                        _item.setDownloaded(_tmpIsDownloaded);
                        final int _tmpPercentDownloaded;
                        _tmpPercentDownloaded = _cursor.getInt(_cursorIndexOfPercentDownloaded);
                        _item.setPercentDownloaded(_tmpPercentDownloaded);
                        final boolean _tmpIsDownloading;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloading);
                        _tmpIsDownloading = _tmp_1 != 0;
                        _item.setDownloading(_tmpIsDownloading);
                        final boolean _tmpIsBought;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBought);
                        _tmpIsBought = _tmp_2 != 0;
                        _item.setBought(_tmpIsBought);
                        final float _tmpSnowcoachSize;
                        _tmpSnowcoachSize = _cursor.getFloat(_cursorIndexOfSnowcoachSize);
                        _item.setSnowcoachSize(_tmpSnowcoachSize);
                        final int _tmpSnowcoachVersion;
                        _tmpSnowcoachVersion = _cursor.getInt(_cursorIndexOfSnowcoachVersion);
                        _item.setSnowcoachVersion(_tmpSnowcoachVersion);
                        final int _tmpSnowcoachImageVersion;
                        _tmpSnowcoachImageVersion = _cursor.getInt(_cursorIndexOfSnowcoachImageVersion);
                        _item.setSnowcoachImageVersion(_tmpSnowcoachImageVersion);
                        final String _tmpLinksName;
                        _tmpLinksName = _cursor.getString(_cursorIndexOfLinksName);
                        _item.setLinksName(_tmpLinksName);
                        final int _tmpLinkVersion;
                        _tmpLinkVersion = _cursor.getInt(_cursorIndexOfLinkVersion);
                        _item.setLinkVersion(_tmpLinkVersion);
                        final String _tmpSavingPath;
                        _tmpSavingPath = _cursor.getString(_cursorIndexOfSavingPath);
                        _item.setSavingPath(_tmpSavingPath);
                        final int _tmpColor;
                        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                        _item.setColor(_tmpColor);
                        // Appended in cursor order. The whole list is returned only after every
                        // row has been mapped.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
            @Override
            protected void finalize() {
                // As in findById, the bound query lives until garbage collection because compute
                // may run again at any time.
                _statement.release();
            }
        }.getLiveData();
    }
    @Override
    public Course[] courseMatchingPriceOrAlreadyDownloaded(long idCourse, String price) {
        final String _sql = "SELECT * FROM course WHERE id = ? AND (price = ? OR isDownloaded = 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, idCourse);
        _argIndex = 2;
        // With a null price, the comparison price = NULL is never true in SQL, not even for a NULL
        // column, so only downloaded rows can match.
        if (price == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, price);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfIconName = _cursor.getColumnIndexOrThrow("iconName");
            final int _cursorIndexOfIconVersion = _cursor.getColumnIndexOrThrow("iconVersion");
            final int _cursorIndexOfPdfName = _cursor.getColumnIndexOrThrow("pdfName");
            final int _cursorIndexOfPdfImageName = _cursor.getColumnIndexOrThrow("pdfImageName");
            final int _cursorIndexOfPdfSize = _cursor.getColumnIndexOrThrow("pdfSize");
            final int _cursorIndexOfPdfVersion = _cursor.getColumnIndexOrThrow("pdfVersion");
            final int _cursorIndexOfPdfImageVersion = _cursor.getColumnIndexOrThrow("pdfImageVersion");
            final int _cursorIndexOfSummaryFileName = _cursor.getColumnIndexOrThrow("summaryFileName");
            final int _cursorIndexOfSummaryVersion = _cursor.getColumnIndexOrThrow("summaryVersion");
            final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
            final int _cursorIndexOfPercentDownloaded = _cursor.getColumnIndexOrThrow("percentDownloaded");
            final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
            final int _cursorIndexOfIsBought = _cursor.getColumnIndexOrThrow("isBought");
            final int _cursorIndexOfSnowcoachImageName = _cursor.getColumnIndexOrThrow("snowcoachImageName");
            final int _cursorIndexOfSnowcoachName = _cursor.getColumnIndexOrThrow("snowcoachName");
            final int _cursorIndexOfSnowcoachSize = _cursor.getColumnIndexOrThrow("snowcoachSize");
            final int _cursorIndexOfSnowcoachVersion = _cursor.getColumnIndexOrThrow("snowcoachVersion");
            final int _cursorIndexOfSnowcoachImageVersion = _cursor.getColumnIndexOrThrow("snowcoachImageVersion");
            final int _cursorIndexOfLinksName = _cursor.getColumnIndexOrThrow("linksName");
            final int _cursorIndexOfLinkVersion = _cursor.getColumnIndexOrThrow("linkVersion");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfSavingPath = _cursor.getColumnIndexOrThrow("savingPath");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            // Length 0 when the id is unknown, or when the price differs and the course is not
            // downloaded.
            final Course[] _result = new Course[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final Course _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpImagePath;
                _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpPdfName;
                _tmpPdfName = _cursor.getString(_cursorIndexOfPdfName);
                final String _tmpPdfImageName;
                _tmpPdfImageName = _cursor.getString(_cursorIndexOfPdfImageName);
                final String _tmpSummaryFileName;
                _tmpSummaryFileName = _cursor.getString(_cursorIndexOfSummaryFileName);
                final String _tmpSnowcoachImageName;
                _tmpSnowcoachImageName = _cursor.getString(_cursorIndexOfSnowcoachImageName);
                final String _tmpSnowcoachName;
                _tmpSnowcoachName = _cursor.getString(_cursorIndexOfSnowcoachName);
                final String _tmpPrice;
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                // Same constructor order as the other array reads. price is passed to the
                // constructor, not set afterwards.
                _item = new Course(_tmpId,_tmpImagePath,_tmpTitle,_tmpPdfImageName,_tmpSnowcoachImageName,_tmpPdfName,_tmpSnowcoachName,_tmpSummaryFileName,_tmpPrice);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                final long _tmpCategoryId;
                _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpIconName;
                _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
                _item.setIconName(_tmpIconName);
                final int _tmpIconVersion;
                _tmpIconVersion = _cursor.getInt(_cursorIndexOfIconVersion);
                _item.setIconVersion(_tmpIconVersion);
                final float _tmpPdfSize;
                _tmpPdfSize = _cursor.getFloat(_cursorIndexOfPdfSize);
                _item.setPdfSize(_tmpPdfSize);
                final int _tmpPdfVersion;
                _tmpPdfVersion = _cursor.getInt(_cursorIndexOfPdfVersion);
                _item.setPdfVersion(_tmpPdfVersion);
                final int _tmpPdfImageVersion;
                _tmpPdfImageVersion = _cursor.getInt(_cursorIndexOfPdfImageVersion);
                _item.setPdfImageVersion(_tmpPdfImageVersion);
                final int _tmpSummaryVersion;
                _tmpSummaryVersion = _cursor.getInt(_cursorIndexOfSummaryVersion);
                _item.setSummaryVersion(_tmpSummaryVersion);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final int _tmpPercentDownloaded;
                _tmpPercentDownloaded = _cursor.getInt(_cursorIndexOfPercentDownloaded);
                _item.setPercentDownloaded(_tmpPercentDownloaded);
                final boolean _tmpIsDownloading;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsDownloading);
                _tmpIsDownloading = _tmp_1 != 0;
                _item.setDownloading(_tmpIsDownloading);
                final boolean _tmpIsBought;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBought);
                _tmpIsBought = _tmp_2 != 0;
                _item.setBought(_tmpIsBought);
                final float _tmpSnowcoachSize;
                _tmpSnowcoachSize = _cursor.getFloat(_cursorIndexOfSnowcoachSize);
                _item.setSnowcoachSize(_tmpSnowcoachSize);
                final int _tmpSnowcoachVersion;
                _tmpSnowcoachVersion = _cursor.getInt(_cursorIndexOfSnowcoachVersion);
                _item.setSnowcoachVersion(_tmpSnowcoachVersion);
                final int _tmpSnowcoachImageVersion;
                _tmpSnowcoachImageVersion = _cursor.getInt(_cursorIndexOfSnowcoachImageVersion);
                _item.setSnowcoachImageVersion(_tmpSnowcoachImageVersion);
                final String _tmpLinksName;
                _tmpLinksName = _cursor.getString(_cursorIndexOfLinksName);
                _item.setLinksName(_tmpLinksName);
                final int _tmpLinkVersion;
                _tmpLinkVersion = _cursor.getInt(_cursorIndexOfLinkVersion);
                _item.setLinkVersion(_tmpLinkVersion);
                final String _tmpSavingPath;
                _tmpSavingPath = _cursor.getString(_cursorIndexOfSavingPath);
                _item.setSavingPath(_tmpSavingPath);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                _result[_index] = _item;
                _index ++;
            }
            // Cursor and pooled query are released in finally, as in the other one-shot reads.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    @Override
    public void deleteAllExcept(Long[] courseIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM course WHERE id NOT IN (");
        // appendPlaceholders writes one question mark per id, separated by commas. An empty array
        // yields NOT IN (), which SQLite treats as true for every row, so all courses are deleted.
        // A null array throws here at length.
        StringUtil.appendPlaceholders(_stringBuilder, courseIds.length);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call because the text varies with the array length, so no shared
        // statement is used.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Bound in array order starting at parameter 1. Duplicate ids do no harm. A null element
        // binds NULL, and since id NOT IN a list holding NULL is never true, one null entry makes
        // the statement delete no rows.
        for (Long _item : courseIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Only the execution runs inside the transaction; compiling and binding happen before it
        // begins. On failure, endTransaction rolls back and no rows are removed.
        __db.beginTransaction();
        try {
            // The count of deleted rows is returned by executeUpdateDelete but not passed on to
            // the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
