/*
 * Builds and opens the app's Room database over SQLite and hands out one shared DAO object per
 * entity group. createOpenHelper sets up a RoomOpenHelper delegate with four jobs. It creates the
 * five tables on a fresh database and drops them when the schema must be rebuilt. After a
 * migration it checks each table's real shape against the expected one. On every open it turns on
 * foreign keys and starts the invalidation tracker. The DAO getters lazily build their
 * implementations around this object, so every DAO shares its transactions and the invalidation
 * tracker that createInvalidationTracker registers for the same five table names.
 */
package com.book.snow.snowboardbook.repositories;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class TscTsbDatabase_Impl extends TscTsbDatabase {
    /**
     * Each DAO field starts null and is filled at most once by its getter; volatile lets the
     * unlocked first read in a getter see a fully built DAO that another thread published inside
     * the lock.
     */
    private volatile CourseCategoryDao _courseCategoryDao;

    private volatile CourseDao _courseDao;

    private volatile VideoCategoryDao _videoCategoryDao;

    private volatile VideoDao _videoDao;

    private volatile WallpaperDao _wallpaperDao;

    /**
     * Room calls this while initialising the database; the returned helper opens or creates the
     * file and routes create, upgrade and open events through the callback built here.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 given to the delegate is the schema version; when the stored version differs,
        // RoomOpenHelper runs the configured migrations and then validateMigration, or falls back
        // to dropAllTables followed by createAllTables when destructive migration is allowed.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes each statement a no-op for a table that already exists;
                // primitive fields become NOT NULL columns while text columns accept NULL,
                // matching the flags checked in validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_category` (`id` INTEGER NOT NULL, `name` TEXT, `red` INTEGER NOT NULL, `green` INTEGER NOT NULL, `blue` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // course's integer id has no AUTOINCREMENT, and categoryId is a plain column with
                // no foreign key or index, so nothing in the schema ties a course to an existing
                // course_category row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course` (`id` INTEGER NOT NULL, `imagePath` TEXT, `title` TEXT, `path` TEXT, `categoryId` INTEGER NOT NULL, `iconName` TEXT, `iconVersion` INTEGER NOT NULL, `pdfName` TEXT, `pdfImageName` TEXT, `pdfSize` REAL NOT NULL, `pdfVersion` INTEGER NOT NULL, `pdfImageVersion` INTEGER NOT NULL, `summaryFileName` TEXT, `summaryVersion` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `percentDownloaded` INTEGER NOT NULL, `isDownloading` INTEGER NOT NULL, `isBought` INTEGER NOT NULL, `snowcoachImageName` TEXT, `snowcoachName` TEXT, `snowcoachSize` REAL NOT NULL, `snowcoachVersion` INTEGER NOT NULL, `snowcoachImageVersion` INTEGER NOT NULL, `linksName` TEXT, `linkVersion` INTEGER NOT NULL, `price` TEXT, `savingPath` TEXT, `color` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // video_category ids use AUTOINCREMENT, so when an insert supplies NULL, which the
                // DAO's nullif(?, 0) does for id 0, SQLite assigns an id higher than any ever
                // used, never reusing one from a deleted row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `video_category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `red` INTEGER NOT NULL, `green` INTEGER NOT NULL, `blue` INTEGER NOT NULL, `pos_cat` INTEGER NOT NULL)");
                // Each video row points at a video_category row; ON DELETE CASCADE removes a
                // category's videos when the category is deleted, but only while foreign key
                // enforcement is on, which onOpen turns on.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`id_video` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `video_path` TEXT, `id_category` INTEGER NOT NULL, `position_in_category` INTEGER NOT NULL, FOREIGN KEY(`id_category`) REFERENCES `video_category`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexes the foreign key column so lookups of a category's videos, including the
                // cascade's search for children, need not scan the whole video table;
                // validateMigration expects this exact index name.
                _db.execSQL("CREATE  INDEX `index_video_id_category` ON `video` (`id_category`)");
                // Wallpapers are keyed by their image path, so two rows with the same path_image
                // cannot coexist.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `wallpaper` (`is_selected` INTEGER NOT NULL, `path_image` TEXT NOT NULL, PRIMARY KEY(`path_image`))");
                // This bookkeeping table holds one row whose identity hash must equal the string
                // passed to RoomOpenHelper at the end of createOpenHelper; if the two copies
                // disagree, Room refuses to open the database.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps that table at a single row however often creation runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"960f4772f05c0adf5982eb9de8ace0a2\")");
            }

            // Used when Room rebuilds the schema destructively; room_master_table is not dropped,
            // and its row is overwritten by the next createAllTables.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `course_category`");
                _db.execSQL("DROP TABLE IF EXISTS `course`");
                _db.execSQL("DROP TABLE IF EXISTS `video_category`");
                _db.execSQL("DROP TABLE IF EXISTS `video`");
                _db.execSQL("DROP TABLE IF EXISTS `wallpaper`");
            }

            // Runs right after the tables are created on a brand-new database so registered
            // callbacks can seed data; mCallbacks may be null, hence the check.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after any create or migration step has finished.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection so the RoomDatabase query and transaction methods the
                // DAOs call work on it.
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // The tracker is readied before the user callbacks run, so they receive a fully
                // prepared database.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs after migrations; it rebuilds the expected description of every table and
            // compares it with what SQLite reports through TableInfo.read, throwing on the first
            // table that differs so a faulty migration fails at open time.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCourseCategory = new HashMap<String, TableInfo.Column>(5);
                // The last argument is the column's position in the primary key, 1 for the single
                // key column and 0 for the rest; the boolean is the NOT NULL flag.
                _columnsCourseCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCourseCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsCourseCategory.put("red", new TableInfo.Column("red", "INTEGER", true, 0));
                _columnsCourseCategory.put("green", new TableInfo.Column("green", "INTEGER", true, 0));
                _columnsCourseCategory.put("blue", new TableInfo.Column("blue", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourseCategory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCourseCategory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCourseCategory = new TableInfo("course_category", _columnsCourseCategory, _foreignKeysCourseCategory, _indicesCourseCategory);
                final TableInfo _existingCourseCategory = TableInfo.read(_db, "course_category");
                // TableInfo equality compares columns, foreign keys and indices; the message
                // prints both descriptions so the mismatch can be read off directly.
                if (! _infoCourseCategory.equals(_existingCourseCategory)) {
                    throw new IllegalStateException("Migration didn't properly handle course_category(com.book.snow.snowboardbook.domain.CourseCategory).\n"
                            + " Expected:\n" + _infoCourseCategory + "\n"
                            + " Found:\n" + _existingCourseCategory);
                }
                // Holds 28 entries, one per column of course in createAllTables; a column present
                // in one place but not the other fails this check.
                final HashMap<String, TableInfo.Column> _columnsCourse = new HashMap<String, TableInfo.Column>(28);
                _columnsCourse.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCourse.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0));
                _columnsCourse.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsCourse.put("path", new TableInfo.Column("path", "TEXT", false, 0));
                _columnsCourse.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
                _columnsCourse.put("iconName", new TableInfo.Column("iconName", "TEXT", false, 0));
                _columnsCourse.put("iconVersion", new TableInfo.Column("iconVersion", "INTEGER", true, 0));
                _columnsCourse.put("pdfName", new TableInfo.Column("pdfName", "TEXT", false, 0));
                _columnsCourse.put("pdfImageName", new TableInfo.Column("pdfImageName", "TEXT", false, 0));
                // pdfSize and snowcoachSize are the only REAL columns in course, so a migration
                // that gives them another type fails validation.
                _columnsCourse.put("pdfSize", new TableInfo.Column("pdfSize", "REAL", true, 0));
                _columnsCourse.put("pdfVersion", new TableInfo.Column("pdfVersion", "INTEGER", true, 0));
                _columnsCourse.put("pdfImageVersion", new TableInfo.Column("pdfImageVersion", "INTEGER", true, 0));
                _columnsCourse.put("summaryFileName", new TableInfo.Column("summaryFileName", "TEXT", false, 0));
                _columnsCourse.put("summaryVersion", new TableInfo.Column("summaryVersion", "INTEGER", true, 0));
                _columnsCourse.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
                _columnsCourse.put("percentDownloaded", new TableInfo.Column("percentDownloaded", "INTEGER", true, 0));
                _columnsCourse.put("isDownloading", new TableInfo.Column("isDownloading", "INTEGER", true, 0));
                _columnsCourse.put("isBought", new TableInfo.Column("isBought", "INTEGER", true, 0));
                _columnsCourse.put("snowcoachImageName", new TableInfo.Column("snowcoachImageName", "TEXT", false, 0));
                _columnsCourse.put("snowcoachName", new TableInfo.Column("snowcoachName", "TEXT", false, 0));
                _columnsCourse.put("snowcoachSize", new TableInfo.Column("snowcoachSize", "REAL", true, 0));
                _columnsCourse.put("snowcoachVersion", new TableInfo.Column("snowcoachVersion", "INTEGER", true, 0));
                _columnsCourse.put("snowcoachImageVersion", new TableInfo.Column("snowcoachImageVersion", "INTEGER", true, 0));
                _columnsCourse.put("linksName", new TableInfo.Column("linksName", "TEXT", false, 0));
                _columnsCourse.put("linkVersion", new TableInfo.Column("linkVersion", "INTEGER", true, 0));
                _columnsCourse.put("price", new TableInfo.Column("price", "TEXT", false, 0));
                _columnsCourse.put("savingPath", new TableInfo.Column("savingPath", "TEXT", false, 0));
                _columnsCourse.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCourse = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCourse = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCourse = new TableInfo("course", _columnsCourse, _foreignKeysCourse, _indicesCourse);
                final TableInfo _existingCourse = TableInfo.read(_db, "course");
                if (! _infoCourse.equals(_existingCourse)) {
                    throw new IllegalStateException("Migration didn't properly handle course(com.book.snow.snowboardbook.domain.Course).\n"
                            + " Expected:\n" + _infoCourse + "\n"
                            + " Found:\n" + _existingCourse);
                }
                // Unlike course_category, video_category has a sixth column, pos_cat, which
                // VideoCategoryDao.findAll sorts by.
                final HashMap<String, TableInfo.Column> _columnsVideoCategory = new HashMap<String, TableInfo.Column>(6);
                _columnsVideoCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsVideoCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsVideoCategory.put("red", new TableInfo.Column("red", "INTEGER", true, 0));
                _columnsVideoCategory.put("green", new TableInfo.Column("green", "INTEGER", true, 0));
                _columnsVideoCategory.put("blue", new TableInfo.Column("blue", "INTEGER", true, 0));
                _columnsVideoCategory.put("pos_cat", new TableInfo.Column("pos_cat", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideoCategory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideoCategory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideoCategory = new TableInfo("video_category", _columnsVideoCategory, _foreignKeysVideoCategory, _indicesVideoCategory);
                final TableInfo _existingVideoCategory = TableInfo.read(_db, "video_category");
                if (! _infoVideoCategory.equals(_existingVideoCategory)) {
                    throw new IllegalStateException("Migration didn't properly handle video_category(com.book.snow.snowboardbook.domain.VideoCategory).\n"
                            + " Expected:\n" + _infoVideoCategory + "\n"
                            + " Found:\n" + _existingVideoCategory);
                }
                final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(5);
                _columnsVideo.put("id_video", new TableInfo.Column("id_video", "INTEGER", true, 1));
                _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsVideo.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
                _columnsVideo.put("id_category", new TableInfo.Column("id_category", "INTEGER", true, 0));
                _columnsVideo.put("position_in_category", new TableInfo.Column("position_in_category", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are parent table, ON DELETE action, ON UPDATE action, child columns
                // and parent columns, mirroring the FOREIGN KEY clause of the video table.
                _foreignKeysVideo.add(new TableInfo.ForeignKey("video_category", "CASCADE", "NO ACTION", Arrays.asList("id_category"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(1);
                // false marks the index as non-unique, so many videos may share one id_category.
                _indicesVideo.add(new TableInfo.Index("index_video_id_category", false, Arrays.asList("id_category")));
                final TableInfo _infoVideo = new TableInfo("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
                final TableInfo _existingVideo = TableInfo.read(_db, "video");
                if (! _infoVideo.equals(_existingVideo)) {
                    throw new IllegalStateException("Migration didn't properly handle video(com.book.snow.snowboardbook.domain.Video).\n"
                            + " Expected:\n" + _infoVideo + "\n"
                            + " Found:\n" + _existingVideo);
                }
                final HashMap<String, TableInfo.Column> _columnsWallpaper = new HashMap<String, TableInfo.Column>(2);
                _columnsWallpaper.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", true, 0));
                // path_image is the primary key, at position 1, and NOT NULL, unlike every other
                // text column in the five tables.
                _columnsWallpaper.put("path_image", new TableInfo.Column("path_image", "TEXT", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWallpaper = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWallpaper = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWallpaper = new TableInfo("wallpaper", _columnsWallpaper, _foreignKeysWallpaper, _indicesWallpaper);
                final TableInfo _existingWallpaper = TableInfo.read(_db, "wallpaper");
                if (! _infoWallpaper.equals(_existingWallpaper)) {
                    throw new IllegalStateException("Migration didn't properly handle wallpaper(com.book.snow.snowboardbook.domain.Wallpaper).\n"
                            + " Expected:\n" + _infoWallpaper + "\n"
                            + " Found:\n" + _existingWallpaper);
                }
            }
        }, "960f4772f05c0adf5982eb9de8ace0a2");
        // The helper gets the database file name and the callback built above; a different
        // sqliteOpenHelperFactory in the configuration can swap the underlying SQLite
        // implementation without changes here.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
        // The file is not opened yet; the helper opens it, and runs the callback, when a
        // connection is first requested.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these five tables can report changes to DAO LiveData observers.
        return new InvalidationTracker(this, "course_category","course","video_category","video","wallpaper");
    }

    @Override
    public VideoCategoryDao videosCategoryDao() {
        // Double-checked lazy creation: the fast path skips locking once the DAO exists, and the
        // second null check inside the lock stops two racing threads from each building one.
        if (_videoCategoryDao != null) {
            return _videoCategoryDao;
        } else {
            synchronized(this) {
                if(_videoCategoryDao == null) {
                    _videoCategoryDao = new VideoCategoryDao_Impl(this);
                }
                return _videoCategoryDao;
            }
        }
    }

    @Override
    public VideoDao videoDao() {
        // Same lazy pattern, so every caller gets the one VideoDao_Impl bound to this database.
        if (_videoDao != null) {
            return _videoDao;
        } else {
            synchronized(this) {
                if(_videoDao == null) {
                    _videoDao = new VideoDao_Impl(this);
                }
                return _videoDao;
            }
        }
    }

    @Override
    public CourseDao courseDao() {
        // Same lazy pattern for the course DAO.
        if (_courseDao != null) {
            return _courseDao;
        } else {
            synchronized(this) {
                if(_courseDao == null) {
                    _courseDao = new CourseDao_Impl(this);
                }
                return _courseDao;
            }
        }
    }

    @Override
    public CourseCategoryDao courseCategoryDao() {
        // Same lazy pattern for the course category DAO.
        if (_courseCategoryDao != null) {
            return _courseCategoryDao;
        } else {
            synchronized(this) {
                if(_courseCategoryDao == null) {
                    _courseCategoryDao = new CourseCategoryDao_Impl(this);
                }
                return _courseCategoryDao;
            }
        }
    }

    @Override
    public WallpaperDao wallpaperDao() {
        // Same lazy pattern for the wallpaper DAO.
        if (_wallpaperDao != null) {
            return _wallpaperDao;
        } else {
            synchronized(this) {
                if(_wallpaperDao == null) {
                    _wallpaperDao = new WallpaperDao_Impl(this);
                }
                return _wallpaperDao;
            }
        }
    }
}
