/*
 * Starts the three stand-ins (stubs/, not the real services) on loopback: PUMA 6302, KIOSK 4234 and
 * the slip printer 9100, until killed.
 * Arguments: the PUMA master data file (stubs/puma-veri.json) and the folder for what they take
 * (target/stubs): puma-kayit.txt, kiosk-kayit.txt and the printer's fis-n.bin files.
 */
package stubs;

import java.nio.file.Path;
import java.nio.file.Paths;

public class Baslat {
    public static void main(String[] args) throws Exception {
        Path pthVeri = Paths.get(args.length > 0 ? args[0] : "stubs/puma-veri.json");
        Path pthKlasor = Paths.get(args.length > 1 ? args[1] : "target/stubs");
        new FisYaziciServis(pthKlasor);
        new PumaServis(pthVeri, pthKlasor.resolve("puma-kayit.txt"));
        new KioskServis(pthKlasor.resolve("kiosk-kayit.txt"));
        System.out.println("PUMA 127.0.0.1:6302, KIOSK 127.0.0.1:4234, Fiş yazıcı 127.0.0.1:9100 -> " + pthKlasor);
        Thread.sleep(Long.MAX_VALUE);
    }
}
