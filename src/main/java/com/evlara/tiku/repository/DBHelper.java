/*
 * Manages the local SQLite schema in "tk.db". A fresh install gets all four tables from the CREATE
 * statements run in onCreate. An existing database is brought forward by onUpgrade, which chains
 * private step methods that each apply one version's change. The steps have to run in ascending
 * order, because the later ones alter tk_exam_history, which upgradeV2 creates.
 */
package com.evlara.tiku.repository;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

  public static final String CREATE_HISTORY = "create table tk_history ("
      + "uuid varchar(64) primary key, "
      + "paper_id varchar(64),"
      + "uid varchar(64),"
      + "data text,"
      + "updateAt bigint,"
      + "progress int"
      + ")";
  public static final String CREATE_LOG = "create table tk_log("
      + "uuid varchar(65) primary key,"
      + "log_type int,"
      + "meta int,"
      + "day int,"
      + "timestamp bigint,"
      + "uid varchar(64) ,"
      + "synced tinyint,"
      + "media_id varchar(64)"
      + ")";
  public static final String CREATE_DOCUMENT = "create table tk_document("
      + "uuid varchar(64) primary key,"
      + "name text,"
      + "file_url text,"
      + "file_type text,"
      + "file_size int,"
      + "uid varchar(64),"
      + "local_path text,"
      + "subject id,"
      + "create_at bigint"
      + ")";

  public static final String CREATE_EXAM_HISTORY = "create table tk_exam_history("
      + "uuid varchar(64) primary key,"
      + "data text,"
      + "progress int,"
      + "total int,"
      + "create_at int,"
      + "title text,"
      + "uid varchar(64)"
      + ")";
  /**
   * Schema version handed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade with
   * the stored version, so each increase needs a matching step added there.
   */
  public static final int VERSION = 8;

  private void upgradeV1(SQLiteDatabase db) {
    String sql = "create table tk_document("
        + "uuid varchar(64) primary key,"
        + "name text,"
        + "file_url text,"
        + "file_type text,"
        + "file_size int,"
        + "uid varchar(64),"
        + "local_path text,"
        + "subject id,"
        + "create_at bigint"
        + ")";
    db.execSQL(sql);
  }

  /**
   * Creates tk_exam_history with only two columns; upgradeV4 through upgradeV7 then add the rest
   * one version at a time.
   */
  private void upgradeV2(SQLiteDatabase db) {
    String sql = "create table tk_exam_history("
        + "uuid varchar(64) primary key,"
        + "data text"
        + ")";
    db.execSQL(sql);
  }

  private void upgradeV3(SQLiteDatabase db) {
    String sql = "alter table tk_log add media_id varchar(64);";
    db.execSQL(sql);
  }

  private void upgradeV4(SQLiteDatabase db) {
    String sql = "alter table tk_exam_history add progress int;";
    db.execSQL(sql);
    sql = "alter table tk_exam_history add total int;";
    db.execSQL(sql);
  }

  private void upgradeV5(SQLiteDatabase db) {
    String sql = "alter table tk_exam_history add create_at bigint;";
    db.execSQL(sql);
  }

  /**
   * Adds the title column and then assigns it on every row already in the table, so rows stored
   * before this step also get a value.
   */
  private void upgradeV6(SQLiteDatabase db) {
    String sql = "alter table tk_exam_history add title text;";
    db.execSQL(sql);
    sql = "update tk_exam_history set title = \"\";";
    db.execSQL(sql);
  }

  /**
   * Same pattern as upgradeV6, applied to the uid column: add it, then set it on all existing
   * rows.
   */
  private void upgradeV7(SQLiteDatabase db) {
    String sql = "alter table tk_exam_history add uid varchar(64);";
    db.execSQL(sql);
    sql = "update tk_exam_history set uid = \"\";";
    db.execSQL(sql);
  }

  public DBHelper(Context context) {
    super(context, "tk.db", null, VERSION);
  }

  public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
      DatabaseErrorHandler errorHandler) {
    super(context, name, factory, version, errorHandler);
  }

  /**
   * Runs only when the database file does not exist yet. It creates all four tables directly, and
   * onUpgrade is not called for that install.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_HISTORY);
    db.execSQL(CREATE_LOG);
    db.execSQL(CREATE_DOCUMENT);
    db.execSQL(CREATE_EXAM_HISTORY);
  }

  /**
   * The checks are independent ifs, not else-if, so every step whose threshold is above oldVersion
   * runs, in order. Upgrading from 5 runs upgradeV5, upgradeV6 and upgradeV7, which add create_at,
   * title and uid to tk_exam_history. Upgrading from 1 runs all seven steps. newVersion is never
   * read, so the chain always ends at the last step.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 2) {
      upgradeV1(db);
    }
    if (oldVersion < 3) {
      upgradeV2(db);
    }
    if (oldVersion < 4) {
      upgradeV3(db);
    }
    if (oldVersion < 5) {
      upgradeV4(db);
    }
    if (oldVersion < 6) {
      upgradeV5(db);
    }
    if (oldVersion < 7) {
      upgradeV6(db);
    }
    if (oldVersion < 8) {
      upgradeV7(db);
    }
  }
}
