/*
 * Turns the AARs staged under target/aar into inputs that a plain JVM build and Robolectric can
 * use, in one pass of main whose steps depend on each other in order. Class files from each AAR's
 * jars are unpacked into target/classes or target/test-classes, and their target-relative paths
 * are recorded so the next run deletes them before extracting again. Library res/ trees are copied
 * per library and patched for aapt v1, while library assets join the app's own. Library manifests
 * become DOM documents that merge, mergeInto, prepare and clean fold into the app manifest. aapt
 * then links everything, its R.java is loosened so each library package gets an R subclass, and a
 * properties file points Robolectric at the results.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (java build/AndroidBuild.java <basedir> <framework-res.apk>).
 * Does what Android's build would: unpacks the AARs that copy-dependencies left in target/aar/{main,test}
 * (their classes into target/classes or target/test-classes, their res/ and assets/ beside), merges the
 * library manifests into the app's, links the resources with aapt v1 (R.java and resources.ap_), writes an
 * R for each library package, and tells Robolectric where the result is.
 */
public class AndroidBuild {
    /**
     * Used as the package whose R aapt writes (the hard-coded com/elvobex/R.java path below must
     * agree), as the value of ${applicationId} in merged manifests, as the package excluded from
     * library R generation, and as Robolectric's custom package.
     */
    static final String APP = "com.elvobex";
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String TOOLS = "http://schemas.android.com/tools";

    /**
     * Set once at the start of main; unjar relativizes against target, so nothing may call it
     * before main assigns these.
     */
    static Path base, target;
    /**
     * Every class file unjar wrote in this run, relative to target. unjar never overwrites an
     * existing file, so without deleting these on the next run, classes from a previously
     * extracted AAR would stay in place and shadow the new ones.
     */
    static final List<String> extracted = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path record = target.resolve("aar-extracted.txt");
        // The record left by the previous run; on a first run there is nothing to remove.
        if (Files.exists(record)) {
            for (String rel : Files.readAllLines(record)) Files.deleteIfExists(target.resolve(rel));
        }
        Path libs = target.resolve("aar-res");
        // aar-res is rebuilt from scratch each run, so resources of a library that is no longer a
        // dependency do not linger.
        deleteTree(libs);
        Files.createDirectories(target.resolve("tmp"));
        Path assets = Files.createDirectories(libs.resolve("assets"));
        Path appAssets = base.resolve("src/main/assets");
        // The app's assets are copied before any library's, so the existence check in the AAR loop
        // lets the app's file win over a library asset of the same path; among libraries, the
        // first in sorted order wins.
        if (Files.isDirectory(appAssets)) {
            try (Stream<Path> s = Files.walk(appAssets)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    copy(Files.newInputStream(f), assets.resolve(appAssets.relativize(f).toString()));
                }
            }
        }
        List<Path> resDirs = new ArrayList<>();
        List<Document> manifests = new ArrayList<>();
        // list sorts by file name, so the order of extraction, and with it which duplicate class,
        // asset or manifest component wins, stays the same from run to run.
        for (Path aar : list(target.resolve("aar/main"))) {
            String name = aar.getFileName().toString().replace(".aar", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // && binds tighter than ||, so this matches classes.jar or any .jar under
                    // libs/.
                    if (n.equals("classes.jar") || n.startsWith("libs/") && n.endsWith(".jar")) {
                        unjar(zip.getInputStream(e), target.resolve("classes"));
                    } else if (n.startsWith("res/")) {
                        copy(zip.getInputStream(e), libs.resolve(name).resolve(n));
                    } else if (n.startsWith("assets/") && !Files.exists(assets.resolve(n.substring(7)))) {
                        copy(zip.getInputStream(e), assets.resolve(n.substring(7)));
                    } else if (n.equals("AndroidManifest.xml")) {
                        manifests.add(parse(zip.getInputStream(e)));
                    }
                }
            }
            // Only libraries that actually carry res/ are patched and passed to aapt as another -S
            // directory.
            Path res = libs.resolve(name).resolve("res");
            if (Files.isDirectory(res)) {
                fixResources(res);
                resDirs.add(res);
            }
            // The AAR is consumed here; because aar-res is also wiped at the start, a rerun
            // without copy-dependencies placing the AARs again links no library resources or
            // manifests.
            Files.delete(aar);
        }
        // Test AARs contribute only their classes.jar; their resources, manifests and libs/ jars
        // are ignored.
        for (Path aar : list(target.resolve("aar/test"))) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry e = zip.getEntry("classes.jar");
                if (e != null) unjar(zip.getInputStream(e), target.resolve("test-classes"));
            }
            Files.delete(aar);
        }
        // Written after both loops so the record covers main and test extractions alike.
        Files.write(record, extracted);

        Path manifest = target.resolve("aapt/AndroidManifest.xml");
        Files.createDirectories(manifest.getParent());
        Document app = parse(Files.newInputStream(base.resolve("src/main/AndroidManifest.xml")));
        // Libraries merge in sorted AAR order, so for a component named in several manifests the
        // first library's copy is the one kept.
        for (Document lib : manifests) merge(app, lib);
        Transformer.write(app, manifest);

        Path gen = target.resolve("generated-sources/aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java under package directories below -J, and -I links against the platform's
        // framework-res.apk. The app's res/ is the first -S; aapt v1 lets the first match, left to
        // right, take precedence, and --auto-add-overlay lets later directories add resources the
        // app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[1], "-J", gen.toString(),
                "-F", target.resolve("aapt/resources.ap_").toString(), "-A", assets.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's messages in the Maven log; a non-zero exit stops the build before
        // any R file is rewritten.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // App R: inner classes made extendable; every library package gets an R that inherits them.
        Path r = gen.resolve("com/elvobex/R.java");
        // Dropping final lets the library R classes below extend the app's inner classes, e.g.
        // "public static final class string" becomes "public static class string".
        String rText = Files.readString(r).replace("public static final class", "public static class");
        Files.writeString(r, rText);
        List<String> inner = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("public static class (\\w+)").matcher(rText);
        while (m.find()) inner.add(m.group(1));
        // A TreeSet removes packages shared by several libraries and sorts the rest.
        Set<String> packages = new TreeSet<>();
        for (Document lib : manifests) packages.add(lib.getDocumentElement().getAttribute("package"));
        packages.remove(APP);
        // getAttribute returns "" for a manifest without a package attribute, which would
        // otherwise produce an R in the default package.
        packages.remove("");
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // Static fields are inherited, so library code that refers to pkg.R.id.x resolves to
            // the app's com.elvobex.R.id.x and uses the ids aapt assigned in the single linked
            // package.
            for (String c : inner) sb.append("    public static class ").append(c).append(" extends com.elvobex.R.").append(c).append(" {}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }

        // Placed in test-classes so it sits on the test classpath at
        // com/android/tools/test_config.properties, where Robolectric looks for it.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk="
                + target.resolve("aapt/resources.ap_") + "\nandroid_custom_package=" + APP + "\n");
    }

    /** aapt v1 rejects a few aapt2 forms that these library versions still carry. */
    static void fixResources(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                // The directory directly holding the file, such as "values-v21" or "layout",
                // decides which rewrites apply.
                String dir = f.getParent().getFileName().toString();
                String s = Files.readString(f), t = s;
                if (dir.startsWith("values")) {
                    // For example, <id name="x"/> becomes <item type="id" name="x"/>, and <attr
                    // name="android:gravity" format="integer"/> loses its format in either
                    // attribute order.
                    t = t.replaceAll("<id name=", "<item type=\"id\" name=")
                            .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
                } else {
                    // In layouts and other non-values XML, "@+id/" makes aapt declare the id if no
                    // values file does.
                    t = t.replace("\"@id/", "\"@+id/");
                }
                // Files that need no change are left untouched.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    /** Adds a library's permissions and application components to the app manifest, as the manifest merger does. */
    static void merge(Document app, Document lib) {
        Element libRoot = lib.getDocumentElement();
        String pkg = libRoot.getAttribute("package");
        Element appRoot = app.getDocumentElement();
        // Library components are appended to the app's first application element.
        Element application = (Element) appRoot.getElementsByTagName("application").item(0);
        for (Element e : children(libRoot)) {
            String tag = e.getTagName();
            if (tag.equals("uses-permission") || tag.equals("permission")) {
                // Permissions are de-duplicated by tag and raw android:name only.
                if (find(appRoot, tag, name(e)) == null) appRoot.appendChild(prepare(app, e, pkg));
            } else if (tag.equals("application")) {
                // Only the library application's children are merged; its own attributes and other
                // top-level tags such as uses-sdk are dropped.
                for (Element c : children(e)) mergeInto(app, application, c, pkg);
            }
        }
    }

    static void mergeInto(Document app, Element parent, Element e, String pkg) {
        // Names already in the app were resolved by clean, so the lookup uses the resolved form:
        // ".Foo" in package "a.b" is looked up as "a.b.Foo".
        Element existing = find(parent, e.getTagName(), resolve(name(e), pkg));
        // Unnamed elements such as intent-filter are always appended, because an empty name would
        // match any unnamed sibling with the same tag. A named match is kept, and the library's
        // children are merged into it recursively.
        if (existing == null || name(e).isEmpty()) {
            parent.appendChild(prepare(app, e, pkg));
        } else {
            for (Element c : children(e)) mergeInto(app, existing, c, pkg);
        }
    }

    static Element prepare(Document app, Element e, String pkg) {
        // A node cannot be appended to another Document, so it is deep-copied into the app
        // document first.
        Element copy = (Element) app.importNode(e, true);
        clean(copy, pkg);
        return copy;
    }

    static void clean(Element e, String pkg) {
        NamedNodeMap attrs = e.getAttributes();
        // Iterates backwards because removing an attribute shifts the indices of the ones after
        // it.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Drops tools: attributes and the xmlns:tools declaration itself.
            if (TOOLS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) {
                e.removeAttributeNode(a);
            } else {
                String v = a.getValue().replace("${applicationId}", APP);
                // Only android:name is resolved against the library package; every other kept
                // attribute just has the placeholder replaced.
                if (ANDROID.equals(a.getNamespaceURI()) && a.getLocalName().equals("name")) v = resolve(v, pkg);
                a.setValue(v);
            }
        }
        for (Element c : children(e)) clean(c, pkg);
    }

    static String resolve(String name, String pkg) {
        return name.startsWith(".") ? pkg + name : name;
    }

    /**
     * getAttributeNS returns "" when the attribute is absent, which find and mergeInto rely on.
     */
    static String name(Element e) {
        return e.getAttributeNS(ANDROID, "name");
    }

    /**
     * Searches direct children only and returns the first match, or null if none.
     */
    static Element find(Element parent, String tag, String name) {
        for (Element c : children(parent)) {
            if (c.getTagName().equals(tag) && name(c).equals(name)) return c;
        }
        return null;
    }

    /**
     * Keeps only elements, skipping text, whitespace and comment nodes.
     */
    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) out.add((Element) n);
        }
        return out;
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS and getNamespaceURI would not see the
        // android and tools namespaces.
        f.setNamespaceAware(true);
        try (in) {
            return f.newDocumentBuilder().parse(in);
        }
    }

    /**
     * Shares its simple name with the JAXP type, so the library class is fully qualified inside.
     */
    static class Transformer {
        static void write(Document d, Path out) throws Exception {
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(d), new StreamResult(out.toFile()));
        }
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            Path out = dir.resolve(n);
            // An existing file is kept and not recorded, so the next run will not delete it.
            if (Files.exists(out)) continue;
            // ZipInputStream ends each read at the current entry, so only that entry's bytes are
            // copied.
            copy(jar, out);
            extracted.add(target.relativize(out).toString());
        }
    }

    static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing directory yields an empty list, so a build without test AARs goes ahead.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each directory's contents before the directory itself, so every
            // directory is empty when deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
