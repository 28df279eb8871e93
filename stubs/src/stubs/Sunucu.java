/*
 * Stand-in, not the real services: the loopback server that the PUMA, KIOSK and slip printer
 * stand-ins share. By default a connection speaks lib/etc_nettools' framing in both directions:
 * the sender writes the AES/CBC (PKCS#5 = PKCS#7 for AES) + Base64 text of "PUMA Data.Length=n",
 * the receiver answers "+OK", then the sender writes the n UTF-8 bytes; one command, one reply.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class Sunucu implements AutoCloseable {
    // etc_nettools' key: its first 16 bytes are the AES key and the IV.
    private static final String ANAHTAR = "SCANNING_KEY_PLACEHOLDER";
    private static final String BASLIK = "PUMA Data.Length=";

    private final ServerSocket m_objSunucu = new ServerSocket();

    protected Sunucu(int intPort) throws IOException {
        m_objSunucu.setReuseAddress(true);
        m_objSunucu.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), intPort));
    }

    /** Starts taking connections; a subclass calls it last in its constructor. */
    protected final void Baslat() {
        Thread thr = new Thread(this::Dinle);
        thr.setDaemon(true);
        thr.start();
    }

    /** The reply to one framed command; an exception answers "-Hata: <message>". */
    protected String Cevap(String strKomut) throws Exception {
        throw new UnsupportedOperationException(strKomut);
    }

    /** Serves one connection. */
    protected void Baglanti(Socket soc) throws Exception {
        String strCevap;
        try {
            strCevap = Cevap(Al(soc));
        } catch (Exception e) {
            strCevap = "-Hata: " + e.getMessage();
        }
        Gonder(soc, strCevap);
    }

    @Override
    public void close() throws IOException {
        m_objSunucu.close();
    }

    private void Dinle() {
        while (!m_objSunucu.isClosed()) {
            try (Socket soc = m_objSunucu.accept()) {
                soc.setSoTimeout(10000);
                Baglanti(soc);
            } catch (Exception e) {
                if (!m_objSunucu.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Appends one line to the file where a run reads what the service took. */
    protected static synchronized void Yaz(Path pthDosya, String strSatir) throws IOException {
        System.out.println(strSatir);
        Files.write(pthDosya, (strSatir + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String Al(Socket soc) throws Exception {
        InputStream is = soc.getInputStream();
        byte[] buf = new byte[100];
        int intOkunan = is.read(buf);
        if (intOkunan <= 0) throw new IOException("başlık yok");
        byte[] baslik = Base64.getMimeDecoder().decode(new String(buf, 0, intOkunan, StandardCharsets.UTF_8).trim());
        String strBaslik = new String(Sifre(Cipher.DECRYPT_MODE).doFinal(baslik), StandardCharsets.UTF_8);
        if (!strBaslik.startsWith(BASLIK)) throw new IOException("başlık hatalı");
        int intUzunluk = Integer.parseInt(strBaslik.substring(BASLIK.length()));
        soc.getOutputStream().write("+OK".getBytes(StandardCharsets.UTF_8));
        byte[] veri = is.readNBytes(intUzunluk);
        if (veri.length < intUzunluk) throw new IOException("veri eksik");
        return new String(veri, StandardCharsets.UTF_8);
    }

    private static void Gonder(Socket soc, String strVeri) throws Exception {
        byte[] veri = strVeri.getBytes(StandardCharsets.UTF_8);
        byte[] baslik = Sifre(Cipher.ENCRYPT_MODE).doFinal((BASLIK + veri.length).getBytes(StandardCharsets.UTF_8));
        soc.getOutputStream().write(Base64.getEncoder().encode(baslik));
        byte[] buf = new byte[100];
        int intOkunan = soc.getInputStream().read(buf);
        String strOnay = intOkunan > 0 ? new String(buf, 0, intOkunan, StandardCharsets.UTF_8) : "";
        if (!strOnay.equals("+OK") && !strOnay.equals("+Tamam")) throw new IOException("onay yok");
        soc.getOutputStream().write(veri);
    }

    private static Cipher Sifre(int intMod) throws Exception {
        byte[] anahtar = Arrays.copyOf(ANAHTAR.getBytes(StandardCharsets.UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(intMod, new SecretKeySpec(anahtar, "AES"), new IvParameterSpec(anahtar));
        return c;
    }
}
