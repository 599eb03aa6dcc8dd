package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The purchase count: how many messages have been sent, kept in record store "payRecode".
 */
public final class Progress {

    public static int sentCount = 0;

    public Progress() {
        try {
            RecordStore rs = RecordStore.openRecordStore("payRecode", true);
            if (rs.getNumRecords() > 0) {
                sentCount = RandomUtil.readInt(rs.getRecord(1), 0);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveProgress(int value, String store) {
        GameCanvas.writeRecordStore(store, RandomUtil.toBytes(value));
    }
}
