/*
 * A plain record for one saved history row, holding a nullable Long id, the account number text
 * and a long addDate. EditTextHistoryEntityDao.readEntity uses the three-argument constructor to
 * rebuild a row. The two-argument constructor leaves id null, so an insert gets a generated id
 * that the DAO writes back.
 */
package cn.quaderex.greendao.entity;

public class EditTextHistoryEntity {
    private Long id;

    private String accountNumber;
    private long addDate;
    public EditTextHistoryEntity(Long id, String accountNumber,
            long addDate) {
        this.id = id;
        this.accountNumber = accountNumber;
        this.addDate = addDate;
    }
    public EditTextHistoryEntity() {
    }
    public EditTextHistoryEntity(String accountNumber, long addDate) {
        this.accountNumber = accountNumber;
        this.addDate = addDate;
    }
    public String getAccountNumber() {
        return this.accountNumber;
    }
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
    public long getAddDate() {
        return this.addDate;
    }
    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }


    @Override
    public String toString() {
        return "EditTextHistoryEntity{" +
                "accountNumber='" + accountNumber + '\'' +
                ", addDate=" + addDate +
                '}';
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }


}
