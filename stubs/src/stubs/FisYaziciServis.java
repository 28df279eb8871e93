/*
 * Plain stand-in for the slip printer (a device, not rebuilt here): TCP 9100 on loopback. It keeps
 * every job as it came, raw ESC/POS bytes, one file a connection (fis-1.bin, fis-2.bin, ...) in the
 * folder it is given. It renders nothing and answers nothing.
 */
package stubs;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FisYaziciServis extends Sunucu {
    private final Path m_pthKlasor;
    private int m_intFis = 0;

    public FisYaziciServis(Path pthKlasor) throws Exception {
        super(9100);
        m_pthKlasor = Files.createDirectories(pthKlasor);
        Baslat();
    }

    @Override
    protected void Baglanti(Socket soc) throws Exception {
        byte[] fis = soc.getInputStream().readAllBytes();
        m_intFis++;
        // Written whole, then moved into place, so a reader never sees half a job.
        Path pthGecici = Files.write(m_pthKlasor.resolve("fis-" + m_intFis + ".tmp"), fis);
        Files.move(pthGecici, m_pthKlasor.resolve("fis-" + m_intFis + ".bin"), StandardCopyOption.ATOMIC_MOVE);
        System.out.println("fis-" + m_intFis + ".bin: " + fis.length + " bytes");
    }
}
