/*
 * Each test passes one text to DecodeInfoUtils.formatInfo and checks which fields of the returned
 * QrCodeEntity are filled and which stay null. Every accepted text is HOST followed by a query,
 * and the tests share no state, so they can run in any order.
 */
package cn.quaderex.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The texts a scanned cloud-film QR code may hold, as QrcodeActivity hands them to DecodeInfoUtils.formatInfo. */
@RunWith(RobolectricTestRunner.class)
public class QrTextTest {

    /**
     * The address every accepted text begins with; the first refused text in
     * foreignOrIncompleteTextIsRefused uses another host and gets null.
     */
    private static final String HOST = "https://app.quaderex.cn/QR/index.html";

    @Test
    public void stmCodeCarriesItsShareToken() {
        QrCodeEntity qr = DecodeInfoUtils.formatInfo(HOST + "?stm=8f3a1c9e");
        assertEquals("stm", qr.getTypekey());
        assertEquals("8f3a1c9e", qr.getStm());
        assertNull(qr.getHospitalCode());
    }

    @Test
    public void keyCodeIsSplitIntoStudyDateAndHospital() {
        // The key value packs three parts joined by '@', in order: study uid, study date, hospital
        // code.
        QrCodeEntity qr = DecodeInfoUtils.formatInfo(HOST + "?key=1.2.840.113619.7@20240315@H0421");
        assertEquals("key", qr.getTypekey());
        assertEquals("1.2.840.113619.7", qr.getPntStudyUuid());
        assertEquals("20240315", qr.getStudyDate());
        assertEquals("H0421", qr.getHospitalCode());
        assertNull(qr.getStm());
    }

    @Test
    public void lookupCodeKeepsItsQueryNameAndValue() {
        // Here the query name itself becomes the type key and its value the type value, while date
        // and hsCode fill the study date and hospital code.
        QrCodeEntity qr = DecodeInfoUtils.formatInfo(HOST + "?accessionNumber=CT2024-77&date=2024-03-15&hsCode=H0421");
        assertEquals("accessionNumber", qr.getTypekey());
        assertEquals("CT2024-77", qr.getTypeValue());
        assertEquals("2024-03-15", qr.getStudyDate());
        assertEquals("H0421", qr.getHospitalCode());
        assertNull(qr.getPntStudyUuid());
    }

    @Test
    public void doubledAmpersandInTheQueryIsPassedOver() {
        // The "&&" leaves an empty pair between studyUid and date; the later pairs must still be
        // read.
        QrCodeEntity qr = DecodeInfoUtils.formatInfo(HOST + "?studyUid=1.2.840.113619.9&&date=2024-03-15&hsCode=H0421");
        assertEquals("studyUid", qr.getTypekey());
        assertEquals("1.2.840.113619.9", qr.getTypeValue());
        assertEquals("2024-03-15", qr.getStudyDate());
        assertEquals("H0421", qr.getHospitalCode());
    }

    @Test
    public void foreignOrIncompleteTextIsRefused() {
        assertNull(DecodeInfoUtils.formatInfo("https://www.example.com/pay?stm=8f3a1c9e"));
        // A key with only two '@' parts has no hospital code, and the lookup text on the next line
        // lacks hsCode; both give null.
        assertNull(DecodeInfoUtils.formatInfo(HOST + "?key=1.2.840.113619.7@20240315"));
        assertNull(DecodeInfoUtils.formatInfo(HOST + "?accessionNumber=CT2024-77&date=2024-03-15"));
    }
}
