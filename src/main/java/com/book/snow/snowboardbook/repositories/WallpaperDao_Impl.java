/*
 * Carries out wallpaper table operations on one RoomDatabase, using path_image to find rows and
 * storing is_selected as 1 or 0. Inserts and updates go through adapters built in the constructor
 * and run inside transactions. deleteAllExcept instead builds its SQL on each call, with one
 * placeholder per kept path. Reads return LiveData that requery the table whenever the wallpaper
 * table is invalidated and map rows back to Wallpaper objects.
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
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.Wallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WallpaperDao_Impl implements WallpaperDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWallpaper;

  /**
   * Same columns and binding as the adapter above but with OR IGNORE; insertAll is its one caller
   * here.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWallpaper_1;

  /**
   * Updates find rows by path_image, so a Wallpaper must carry the path of a stored row to change
   * anything.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWallpaper;

  public WallpaperDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWallpaper = new EntityInsertionAdapter<Wallpaper>(__db) {
      public String createQuery() {
        // Under OR ABORT a key conflict throws, and the surrounding transaction in insertWallpaper
        // is rolled back.
        return "INSERT OR ABORT INTO `wallpaper`(`is_selected`,`path_image`) VALUES (?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, Wallpaper value) {
        final int _tmp;
        // The flag is stored as 1 or 0; findSelectedWallpaper matches on 1.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getPathImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPathImage());
        }
      }
    };
    this.__insertionAdapterOfWallpaper_1 = new EntityInsertionAdapter<Wallpaper>(__db) {
      public String createQuery() {
        // A row whose path_image is already stored is skipped and keeps its is_selected.
        return "INSERT OR IGNORE INTO `wallpaper`(`is_selected`,`path_image`) VALUES (?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, Wallpaper value) {
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getPathImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPathImage());
        }
      }
    };
    this.__updateAdapterOfWallpaper = new EntityDeletionOrUpdateAdapter<Wallpaper>(__db) {
      public String createQuery() {
        // path_image is set and matched with the same value, so the path never changes; in effect
        // only is_selected is rewritten.
        return "UPDATE OR ABORT `wallpaper` SET `is_selected` = ?,`path_image` = ? WHERE `path_image` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Wallpaper value) {
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getPathImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPathImage());
        }
        if (value.getPathImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPathImage());
        }
      }
    };
  }

  @Override
  public void insertWallpaper(Wallpaper wallpaper) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWallpaper.insert(wallpaper);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Wallpaper> wallpaperList) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction; the rows already there stay as they are.
      __insertionAdapterOfWallpaper_1.insert(wallpaperList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWallpapers(Wallpaper oldWallpaper, Wallpaper newWallpaper) {
    __db.beginTransaction();
    try {
      // Each object updates the row with its own path, so passing A with false and B with true
      // clears A's flag and sets B's. Both writes share one transaction and commit or roll back
      // together.
      __updateAdapterOfWallpaper.handle(oldWallpaper);
      __updateAdapterOfWallpaper.handle(newWallpaper);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Wallpaper>> findAll() {
    final String _sql = "SELECT * FROM wallpaper";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Wallpaper>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Wallpaper> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wallpaper") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
          final int _cursorIndexOfPathImage = _cursor.getColumnIndexOrThrow("path_image");
          final List<Wallpaper> _result = new ArrayList<Wallpaper>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Wallpaper _item;
            _item = new Wallpaper();
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            // Any nonzero stored value reads back as true.
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            final String _tmpPathImage;
            _tmpPathImage = _cursor.getString(_cursorIndexOfPathImage);
            _item.setPathImage(_tmpPathImage);
            _result.add(_item);
          }
          // An empty table gives an empty list, not null.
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
  public LiveData<Wallpaper> findSelectedWallpaper() {
    final String _sql = "SELECT * FROM wallpaper WHERE is_selected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Wallpaper>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Wallpaper compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("wallpaper") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("is_selected");
          final int _cursorIndexOfPathImage = _cursor.getColumnIndexOrThrow("path_image");
          final Wallpaper _result;
          // Only the first matching row is mapped: if several rows have is_selected = 1 the rest
          // are ignored, and with none the LiveData holds null.
          if(_cursor.moveToFirst()) {
            _result = new Wallpaper();
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp != 0;
            _result.setSelected(_tmpIsSelected);
            final String _tmpPathImage;
            _tmpPathImage = _cursor.getString(_cursorIndexOfPathImage);
            _result.setPathImage(_tmpPathImage);
          } else {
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
  public void deleteAllExcept(String[] wallpapers) {
    // The SQL is rebuilt on every call because the IN list needs one placeholder per element;
    // three paths give NOT IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM wallpaper WHERE path_image NOT IN (");
    // A null array throws NullPointerException here, before any SQL is built.
    final int _inputSize = wallpapers.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than from a shared statement, since the text changes with the array
    // length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are bound in array order from index 1; a null element is bound as SQL NULL,
    // which makes NOT IN unknown for every row so no row is deleted.
    for (String _item : wallpapers) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution sits inside the transaction; compiling and binding happen before it
    // begins.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
