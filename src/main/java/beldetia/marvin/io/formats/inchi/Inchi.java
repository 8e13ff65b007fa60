package beldetia.marvin.io.formats.inchi;

import beldetia.common.util.BasicEnvironment;
import beldetia.marvin.util.InstallFromJar;
import beldetia.util.DotfileUtil;
import beldetia.util.FindCodeBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import net.sf.jniinchi.JniInchiWrapper;

/**
 * Class for maintaining the native inchi library installation.
 */
public class Inchi {

    /**
     * Inchi/jinchi native library version.
     */
    public static final String INCHI_VERSION = "1.3";

    private static File inchiDir = null;
    private static String libname = null;

    private static boolean loaded = false;
    private static Exception instErr = null;

    
    private static final Logger log = Logger.getLogger(Inchi.class.getName());

    static {
        try {
            configure();
            install();
            loaded = true;
        } catch (Exception e) {
            instErr = e;
        }
    }

    /**
     * Configure the local install directories for InChI.
     * Set installation directory.
     */
    public static void configure() throws SecurityException {
        libname = System.mapLibraryName("inchi");
        String arch = System.getProperty("os.arch");
        if (BasicEnvironment.LINUX 
            && (arch != null) && arch.endsWith("64")) {
            libname = System.mapLibraryName("inchi64");
        }
        if (BasicEnvironment.MSWINDOWS 
            && (arch != null) && arch.endsWith("64")) {
        	libname = System.mapLibraryName("inchi64");
        }
        inchiDir = DotfileUtil.getDotFile("lib/inchi-" + INCHI_VERSION);
    }

    /**
     * Install the native library to be used by InChI.
     * The preference order is given as: resource, codebase(remote), jar(local).
     * @throws IOException the native InChI could not be installed
     */
    public static void install() throws IOException {
        if (!inchiDir.exists()) {
            if (!inchiDir.mkdirs()) {
                throw new IOException("Cannot create " + inchiDir.getAbsolutePath());
            }
        }
        File inchiNatlibFile = new File(inchiDir, libname);
        if (!inchiNatlibFile.exists()) {
            installNative(inchiNatlibFile);
        }
        loadNative(inchiNatlibFile);
    }

    /**
     * Installation for the native inchi library.
     * The preference order is given as: resource, codebase(remote), jar(local).
     * @param inchiNatlibFile Absolute path of the library file to be installed.
     * @throws java.io.IOException Installation failure.
     */
    private static void installNative(File inchiNatlibFile) throws IOException {
        if (installFromResource(inchiNatlibFile)) {
            return;
        }
        String codeBaseDir = null;
        URL codeBase = BasicEnvironment.getCodeBase();
        if (codeBase == null) {
            codeBaseDir = getCodeBaseDir();            
            if (BasicEnvironment.JAVAWEBSTART && FindCodeBase.isURL(codeBaseDir)) {
                codeBase = new URL(codeBaseDir);
            }
        }
        if (codeBase != null) {
            installFromURL(codeBase);
        } else if (codeBaseDir != null) {
            installFromJar(codeBaseDir, inchiNatlibFile);            
        }
    }

    private static String getCodeBaseDir() {
        String codebasedir = null;
        try {            
            Class.forName("net.sf.jniinchi.JniInchiWrapper");
            codebasedir = FindCodeBase.getCodeBaseDir("/net/sf/jniinchi/JniInchiWrapper.class");
        } catch (Throwable thw) {
            codebasedir = FindCodeBase.getCodeBaseDir();
        }
        return codebasedir;
    }

    /**
     * First try installing native library from resource.
     * If inchi jar is in the classpath it will work without download or unpackaging.
     * @return Is the installation successful?
     * @throws java.io.IOException Installation failure. 
     */
    private static boolean installFromResource(File inchiNatlibFile) throws IOException {
        boolean success = false;
        InputStream libStream = Inchi.class.getResourceAsStream("/" + libname);
        if (libStream != null) {
            try {
                FileOutputStream natLibTarget = new FileOutputStream(inchiNatlibFile);
                try {
                    byte[] buffer = new byte[1024 * 4];
                    int n;
                    while ((n = libStream.read(buffer)) != -1) {
                        natLibTarget.write(buffer, 0, n);
                    }
                    success = true;
                    log.warning("installed inchi from resource");
                } finally {
                    natLibTarget.close();
                }
            } finally {
                libStream.close();
            }
        } else {
            log.warning("could not open from resource: " + libname);
        }
        return success;
    }

    private static void installFromJar(String codebasedir, File inchiNatlibFile) throws IOException {
        String natjarname = null;
        if (BasicEnvironment.JAVAWEBSTART) {
            //native jar name for webstart cache
            natjarname = getNativeJarName("RM", null);
        } else {
            natjarname = getNativeJarName(null, null);
        }
        File localjar = new File(codebasedir, natjarname);
        InstallFromJar.extractFromJar(localjar, libname, inchiDir);
    }

    /**
     * Download the native jar from the codebase and extract the library from it.
     */
    private static void installFromURL(URL codebase) throws IOException {
        String natjarname = getNativeJarName(null, null);
        URL remotejar = new URL(codebase, natjarname);
        File localjar = new File(inchiDir, natjarname);
        BasicEnvironment.downloadURL(remotejar, localjar);
        InstallFromJar.extractFromJar(localjar, libname, inchiDir);
    }

    /**
     * Load native library to be used by InChI.
     * @param inchiNatlibFile Absolute path of the library file to be loaded.
     * @throws java.io.IOException The library is not installed or could not be loaded.
     */
    private static void loadNative(File inchiNatlibFile) throws IOException {
        if (inchiNatlibFile.canRead()) {
            try {                
                JniInchiWrapper.loadLibrary(inchiNatlibFile.getCanonicalPath());
            } catch (Exception e) {
                System.err.println("Failure while loading native inchi library from "
                            + inchiNatlibFile + ":");
                e.printStackTrace();
                throw new IOException("Cannot load " + inchiNatlibFile, e);
            }
        } else {
            throw new IOException("Cannot read " + inchiNatlibFile);
        }
    }

    /**
     * Get name of the native inchi library for the platform.
     * @return Platformdependent name of native library
     */
    public String getNativeDinamicLinkLibraryName() {
        return libname;
    }

    /**
     *
     * @return Directory of installed native inchi library.
     */
    public String getInChIDirectory() {
        return inchiDir.getAbsolutePath();
    }

    /**
     * Get native library name. If jws then include webstart cache naming convention.
     * @return Name of jar containing the platformdependent native libraries
     * @throws java.io.IOException Unsupported platform.
     */
    public static String getNativeJarName(String cachePrefix, String cachePostfix)
            throws IOException {
        String jarname = null;
        if (BasicEnvironment.MSWINDOWS) {
            String arch = System.getProperty("os.arch");
        	//windows
            if ((arch != null) && arch.endsWith("64")) {
            	jarname = "inchi-native-windows64-" + INCHI_VERSION + ".jar";
            } else {
            	jarname = "inchi-native-windows-" + INCHI_VERSION + ".jar";
            }
        } else if (BasicEnvironment.MACOS) {
            //macosx
            jarname = "inchi-native-macosx-1.3.1.jar";
        } else if (BasicEnvironment.LINUX) {
        	String arch = System.getProperty("os.arch");
        	//linux
            if ((arch != null) && arch.endsWith("64")) {
            	jarname = "inchi-native-linux64-" + INCHI_VERSION + ".jar";
            } else {
            	jarname = "inchi-native-linux-" + INCHI_VERSION + ".jar";
            }
        } else {
            throw new IOException("Unsupported platform: no InChI library for this platform");
        }
        if (BasicEnvironment.JAVAWEBSTART) {
            //get nativejar name for cache
            if (cachePrefix != null) {
                jarname = cachePrefix + jarname;
            }
            if (cachePostfix != null) {
                jarname = jarname + cachePostfix;
            }
        }
        return jarname;
    }

    /**
     * Check if InChI native library is loaded.
     * If not it tries configuring the local install directories and
     * installation of the native library again.
     * @return Is InChI native library available?
     */
    public static boolean init() {
        if (instErr != null) {
            return false;
        }
        if (!loaded) {
            try {
                configure();
                install();
                loaded = true;
            } catch (Exception e) {
                log.warning(e.getMessage() + " during inchi init\n" + e.toString());
                instErr = e;
                return false;
            }
        }
        return true;
    }
}
