package app.event;

/**
 * Holds the insert, update and delete statements for the XStreamUserInfoModel table, all built
 * against the one database passed in.
 */
public final class XStreamUserInfoDao implements XStreamUserInfoAccess {
   public final LocalDatabase __db;
   public final InsertionAdapter __insertionAdapterOfXStreamUserInfoModel;
   public final SharedStatement __preparedStmtOfUpdateCreatedAt;
   public final SharedStatement __preparedStmtOfUpdateExpiryDate;
   public final SharedStatement __preparedStmtOfUpdateIsTrial;
   public final SharedStatement __preparedStmtOfUpdateMaxConnection;
   public final SharedStatement __preparedStmtOfdeleteAll;

   public XStreamUserInfoDao(LocalDatabase __db) {
      this.__db = __db;
      // Bind indexes 1 to 10 follow the column order in createQuery; reordering one side without
      // the other stores values in the wrong columns. Null strings are bound as SQL NULL.
      this.__insertionAdapterOfXStreamUserInfoModel = new InsertionAdapter(__db) {
         @Override
         public void bind(SqlStatement statement, Object item) {
            XStreamUserInfoModel entity = (XStreamUserInfoModel) item;
            ((StatementWrapper) statement).program.bindLong(1, entity.uid);
            ((StatementWrapper) statement).program.bindLong(2, entity.connectionId);
            if (entity.userName == null) {
               ((StatementWrapper) statement).program.bindNull(3);
            } else {
               ((StatementWrapper) statement).program.bindString(3, entity.userName);
            }

            if (entity.accountStatus == null) {
               ((StatementWrapper) statement).program.bindNull(4);
            } else {
               ((StatementWrapper) statement).program.bindString(4, entity.accountStatus);
            }

            if (entity.expiryDate == null) {
               ((StatementWrapper) statement).program.bindNull(5);
            } else {
               ((StatementWrapper) statement).program.bindString(5, entity.expiryDate);
            }

            if (entity.isTrial == null) {
               ((StatementWrapper) statement).program.bindNull(6);
            } else {
               ((StatementWrapper) statement).program.bindString(6, entity.isTrial);
            }

            if (entity.activeConnection == null) {
               ((StatementWrapper) statement).program.bindNull(7);
            } else {
               ((StatementWrapper) statement).program.bindString(7, entity.activeConnection);
            }

            if (entity.createdAt == null) {
               ((StatementWrapper) statement).program.bindNull(8);
            } else {
               ((StatementWrapper) statement).program.bindString(8, entity.createdAt);
            }

            if (entity.maxConnection == null) {
               ((StatementWrapper) statement).program.bindNull(9);
            } else {
               ((StatementWrapper) statement).program.bindString(9, entity.maxConnection);
            }

            if (entity.allowedOutputFormats == null) {
               ((StatementWrapper) statement).program.bindNull(10);
            } else {
               ((StatementWrapper) statement).program.bindString(10, entity.allowedOutputFormats);
            }

         }

         @Override
         public String createQuery() {
            // nullif turns a uid of 0 into NULL, so an unset uid is not inserted as 0. OR ABORT
            // makes a constraint conflict fail the statement instead of replacing the row.
            return "INSERT OR ABORT INTO `XStreamUserInfoModel`(`uid`,`connection_id`,`user_name`,`account_status`,`expiry_date`,`is_trial`,`active_connection`,`created_at`,`max_connection`,`allowed_output_formats`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
         }
      };
      this.__preparedStmtOfUpdateExpiryDate = new SharedStatement(__db) {
         @Override
         public String createQuery() {
            // LIKE treats % and _ in the argument as wildcards, and SQLite's LIKE ignores ASCII
            // case, so one call can update several connections.
            return "UPDATE XStreamUserInfoModel SET expiry_date =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfUpdateCreatedAt = new SharedStatement(__db) {
         @Override
         public String createQuery() {
            return "UPDATE XStreamUserInfoModel SET created_at =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfUpdateMaxConnection = new SharedStatement(__db) {
         @Override
         public String createQuery() {
            return "UPDATE XStreamUserInfoModel SET max_connection =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfUpdateIsTrial = new SharedStatement(__db) {
         @Override
         public String createQuery() {
            return "UPDATE XStreamUserInfoModel SET is_trial =? WHERE connection_id LIKE ?";
         }
      };
      this.__preparedStmtOfdeleteAll = new SharedStatement(__db) {
         @Override
         public String createQuery() {
            // No WHERE clause, so every row is removed.
            return "DELETE From XStreamUserInfoModel";
         }
      };
   }
}
