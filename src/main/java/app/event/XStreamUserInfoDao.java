/*
 * Stores and reads account rows in the XStreamUserInfoModel table. An insertion adapter binds all
 * ten fields of an AccountInfo, four statement pools each update a single column for the rows of
 * one connection, and another pool holds a delete-all statement. Updates go through runUpdate,
 * which acquires a pooled statement, binds the value and the connection id, executes it and
 * releases it. getByPortal maps the newest row of a connection back into an AccountInfo. The bind
 * positions in the adapter must stay in the same order as the column list in its query.
 */
package app.event;

public final class XStreamUserInfoDao implements XStreamUserInfoAccess {
   public final RoomDatabase __db;
   public final InsertionAdapter __insertionAdapterOfXStreamUserInfoModel;
   public final StatementPool __preparedStmtOfUpdateCreatedAt;
   public final StatementPool __preparedStmtOfUpdateExpiryDate;
   public final StatementPool __preparedStmtOfUpdateIsTrial;
   public final StatementPool __preparedStmtOfUpdateMaxConnection;
   public final StatementPool __preparedStmtOfdeleteAll;

   public XStreamUserInfoDao(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfXStreamUserInfoModel = new InsertionAdapter(__db) {
         @Override
         public void bind(SqlStatement statement, Object item) {
            AccountInfo entity = (AccountInfo) item;
            // A uid of 0 becomes NULL through nullif(?, 0) in the insert query, so a new entity
            // does not supply its own key.
            statement.bindLong(1, entity.uid);
            statement.bindLong(2, entity.portalId);
            // Each nullable string field binds SQL NULL when it is null instead of calling
            // bindString.
            if (entity.username == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.username);
            }

            if (entity.status == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.status);
            }

            if (entity.expDate == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.expDate);
            }

            if (entity.isTrial == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.isTrial);
            }

            if (entity.activeConnections == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.activeConnections);
            }

            if (entity.createdAt == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.createdAt);
            }

            if (entity.maxConnections == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.maxConnections);
            }

            if (entity.allowedOutputFormats == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, entity.allowedOutputFormats);
            }

         }

         @Override
         public String createQuery() {
            // OR ABORT makes a constraint conflict fail the insert rather than replace the
            // existing row.
            return "INSERT OR ABORT INTO `XStreamUserInfoModel`(`uid`,`connection_id`,`user_name`,`account_status`,`expiry_date`,`is_trial`,`active_connection`,`created_at`,`max_connection`,`allowed_output_formats`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
         }
      };
      this.__preparedStmtOfUpdateExpiryDate = new StatementPool(__db) {
         @Override
         public String createQuery() {
            // The connection id is bound as a number and matched with LIKE; with no wildcard this
            // works as a text equality, so 12 does not match 123.
            return "UPDATE XStreamUserInfoModel SET expiry_date =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfUpdateCreatedAt = new StatementPool(__db) {
         @Override
         public String createQuery() {
            return "UPDATE XStreamUserInfoModel SET created_at =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfUpdateMaxConnection = new StatementPool(__db) {
         @Override
         public String createQuery() {
            return "UPDATE XStreamUserInfoModel SET max_connection =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfUpdateIsTrial = new StatementPool(__db) {
         @Override
         public String createQuery() {
            return "UPDATE XStreamUserInfoModel SET is_trial =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfdeleteAll = new StatementPool(__db) {
         @Override
         public String createQuery() {
            return "DELETE From XStreamUserInfoModel";
         }
      };
   }
   @Override
   public long insert(AccountInfo info) {
      return __insertionAdapterOfXStreamUserInfoModel.insertAndReturnId(info);
   }

   @Override
   public int updateExpiryDate(String expDate, long portalId) {
      // Returns the number of rows changed, which is 0 when no row has that connection id.
      return runUpdate(__preparedStmtOfUpdateExpiryDate, expDate, portalId);
   }

   @Override
   public int updateCreatedAt(String createdAt, long portalId) {
      return runUpdate(__preparedStmtOfUpdateCreatedAt, createdAt, portalId);
   }

   @Override
   public int updateMaxConnection(String maxConnections, long portalId) {
      return runUpdate(__preparedStmtOfUpdateMaxConnection, maxConnections, portalId);
   }

   @Override
   public int updateIsTrial(String isTrial, long portalId) {
      return runUpdate(__preparedStmtOfUpdateIsTrial, isTrial, portalId);
   }

   @Override
   public AccountInfo getByPortal(long portalId) {
      // Sorting by uid descending with LIMIT 1 picks the most recently inserted row when a
      // connection has several.
      android.database.Cursor cursor = __db.query("SELECT * FROM XStreamUserInfoModel WHERE connection_id = ? ORDER BY uid DESC LIMIT 1", portalId);
      try {
         if (!cursor.moveToFirst()) {
            // An empty result gives null; the finally block still closes the cursor.
            return null;
         }
         AccountInfo info = new AccountInfo();
         // Column names differ from field names, for example connection_id fills portalId;
         // getColumnIndexOrThrow fails if a column is missing, and the cursor is still closed.
         info.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
         info.portalId = cursor.getLong(cursor.getColumnIndexOrThrow("connection_id"));
         info.username = cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
         info.status = cursor.getString(cursor.getColumnIndexOrThrow("account_status"));
         info.expDate = cursor.getString(cursor.getColumnIndexOrThrow("expiry_date"));
         info.isTrial = cursor.getString(cursor.getColumnIndexOrThrow("is_trial"));
         info.activeConnections = cursor.getString(cursor.getColumnIndexOrThrow("active_connection"));
         info.createdAt = cursor.getString(cursor.getColumnIndexOrThrow("created_at"));
         info.maxConnections = cursor.getString(cursor.getColumnIndexOrThrow("max_connection"));
         info.allowedOutputFormats = cursor.getString(cursor.getColumnIndexOrThrow("allowed_output_formats"));
         return info;
      } finally {
         cursor.close();
      }
   }

   /** Runs one of the "SET column = ?1 WHERE connection_id LIKE ?2" statements. */
   private static int runUpdate(StatementPool pool, String value, long portalId) {
      // The release is in finally, so the statement goes back to its pool even when a bind or the
      // execute throws.
      SqlStatement statement = pool.acquire();
      try {
         // Positions 1 and 2 follow the order of the two placeholders in each update query.
         statement.bindString(1, value);
         statement.bindLong(2, portalId);
         return statement.executeUpdateDelete();
      } finally {
         pool.release(statement);
      }
   }
}
