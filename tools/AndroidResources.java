/*
 * Turns the listed AARs and the app's resources into an aapt-built resources.apk, R classes and a
 * Robolectric properties file, skipping all work when a SHA-256 stamp of the inputs is unchanged.
 * main runs the steps in a fixed order. The framework's public attribute names are loaded first,
 * and macros from every res folder are collected before any folder is rewritten, because the
 * rewrite methods read both through shared static sets and maps. The app folder is rewritten
 * before the AARs so that its attribute definitions win in definedAttrs. The compat folder of
 * local android_ attributes can only be written after every rewrite has filled localAttrs.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android resource step of the Maven build, run as a single-file Java program by exec-maven-plugin.
 * It unpacks each AAR's classes onto the class path, rewrites the AARs' and the app's res/ into what Debian's aapt 1
 * (Android 10) accepts, runs aapt once (app R.java, resources.apk, R.txt), writes each library's R.java from its own
 * R.txt with the final ids, and writes the build-system properties Robolectric reads.
 * Options (key=value): aars testAars work framework manifest res gen classes testClasses [aapt].
 */
public class AndroidResources {

    /**
     * Takes the first package attribute found; used both for each AAR's manifest and for the app
     * manifest in readPackage.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Lazy body with DOTALL, so each macro element is captured on its own even when its body spans
     * lines and several macros share a file.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Matches both the self-closing form and an empty open/close pair, so both become the same id
     * item.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Groups: 1 is the text before name, 2 the name, 3 the text after it, 4 the closing part, 5
     * the children, which is null for a self-closing attr; isDefinition depends on these numbers.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
    /**
     * The styleable alternative has no capturing groups, so ATTR's groups keep their numbers 1 to
     * 5 in this pattern and isDefinition can use offset 0. It is tried first, so attrs inside a
     * styleable are handled as one block.
     */
    static final Pattern STYLEABLE_OR_ATTR = Pattern.compile("<declare-styleable.*?</declare-styleable>|" + ATTR.pattern(), Pattern.DOTALL);
    /**
     * A dimen whose value is a bare number with no unit, for example <dimen name="x">1.5</dimen>.
     */
    static final Pattern UNITLESS_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+)\\s*</dimen>");
    /**
     * A dimen ending in % or %p, for example 50%p; UNITLESS_DIMEN cannot match these because it
     * does not allow a percent sign.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
    /**
     * Style items that set an android: attribute; group 1 is the bare attribute name, looked up in
     * publicAttrs.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    /**
     * Includes the leading whitespace, so removing a match leaves no doubled space in the element.
     */
    static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");
    /**
     * An API-level qualifier at the very end of a folder name, such as values-v31 or
     * values-night-v30.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

    /**
     * Filled by main from the key=value arguments and hashed whole into the stamp, so changing any
     * option forces a rebuild.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * Bare names, without android:, of the framework's public attributes; must be loaded before
     * rewriteValues or rewriteXml runs.
     */
    static Set<String> publicAttrs = new HashSet<>();
    /**
     * Sorted, so the generated compat file lists its attributes in a stable order from run to run.
     */
    static final Set<String> localAttrs = new java.util.TreeSet<>();
    /**
     * Shared across every res folder in processing order: the first folder to define an attribute
     * keeps that definition.
     */
    static final Set<String> definedAttrs = new HashSet<>();
    /**
     * Macro name to body, filled from all folders before any rewrite. On a duplicate name the
     * later put wins, and the app folder is collected last.
     */
    static final Map<String, String> macros = new HashMap<>();
    static final List<String> appChanges = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so a value may itself contain '='; an argument
        // without '=' makes substring throw, and a repeated key keeps its last value.
        for (String a : args) {
            int eq = a.indexOf('=');
            opt.put(a.substring(0, eq), a.substring(eq + 1));
        }
        // Every option read here is required; only aapt has a default.
        Path work = Paths.get(opt.get("work"));
        Path gen = Paths.get(opt.get("gen"));
        Path classes = Paths.get(opt.get("classes"));
        Path testClasses = Paths.get(opt.get("testClasses"));
        Path manifest = Paths.get(opt.get("manifest"));
        Path appRes = Paths.get(opt.get("res"));
        Path framework = Paths.get(opt.get("framework"));
        String aapt = opt.getOrDefault("aapt", "aapt");

        List<Path> aars = readList(Paths.get(opt.get("aars")));
        // An AAR listed in both files is treated as a main AAR only.
        List<Path> testOnly = new ArrayList<>(readList(Paths.get(opt.get("testAars"))));
        testOnly.removeAll(aars);

        // The stamp is computed before any output is touched, so an up-to-date run changes
        // nothing.
        String stamp = stamp(aars, testOnly, manifest, appRes, framework);
        Path stampFile = classes.resolve("META-INF/android-resources.stamp");
        Path apk = work.resolve("resources.apk");
        // The stamp file is written last in main, so a run that failed partway leaves no matching
        // stamp and the next run starts over.
        if (Files.exists(stampFile) && Files.exists(apk) && Files.exists(gen)
                && Files.readString(stampFile).equals(stamp)) {
            System.out.println("[android-resources] up to date");
            return;
        }
        if (!Files.exists(framework)) {
            throw new IllegalStateException("missing " + framework + ": apt-get install aapt android-framework-res");
        }
        // Earlier outputs are cleared so that AARs or resources removed since the last run leave
        // nothing behind; the public-attribute cache in work is kept.
        deleteTree(work.resolve("res"));
        deleteTree(work.resolve("assets"));
        deleteTree(work.resolve("aar"));
        deleteTree(gen);
        Files.createDirectories(work.resolve("assets"));
        Files.createDirectories(gen);
        // Must come before step 2, because rewriting consults publicAttrs.
        loadPublicAttrs(framework, aapt, work);

        // 1. unpack: classes and jars onto the class path, res and assets into the work folder
        Map<String, Path> resDirs = new LinkedHashMap<>();
        Map<String, Path> rTxts = new LinkedHashMap<>();
        Map<String, String> packages = new LinkedHashMap<>();
        List<Path> all = new ArrayList<>(aars);
        all.addAll(testOnly);
        for (Path aar : all) {
            // The folder and map key come from the file name alone, so two AARs with the same file
            // name share one folder and the later one replaces the earlier entries.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = work.resolve("aar").resolve(name);
            unzip(aar, out, e -> true);
            Path target = testOnly.contains(aar) ? testClasses : classes;
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) {
                jars.add(out.resolve("classes.jar"));
            }
            if (Files.isDirectory(out.resolve("libs"))) {
                try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                    // Jars are sorted so unpacking order is stable; a class present in two jars
                    // ends up as the copy from the last one unpacked.
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                unzip(jar, target, AndroidResources::keepClassEntry);
            }
            // Test-only AARs contribute classes only: no resources, assets or R class.
            if (testOnly.contains(aar)) {
                continue;
            }
            if (Files.isDirectory(out.resolve("res"))) {
                resDirs.put(name, out.resolve("res"));
            }
            if (Files.isDirectory(out.resolve("assets"))) {
                // No overwrite here, so among AARs the first in list order keeps a shared asset
                // path; the app's assets later overwrite with true.
                copyTree(out.resolve("assets"), work.resolve("assets"), false);
            }
            // An R class is generated only for AARs that ship both an R.txt and a manifest
            // declaring a package.
            if (Files.exists(out.resolve("R.txt")) && Files.exists(out.resolve("AndroidManifest.xml"))) {
                Matcher m = PACKAGE.matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    rTxts.put(name, out.resolve("R.txt"));
                    packages.put(name, m.group(1));
                }
            }
        }

        // 2. rewrite every res folder into what aapt 1 accepts
        for (Path dir : resDirs.values()) {
            collectMacros(dir);
        }
        collectMacros(appRes);
        List<String> resArgs = new ArrayList<>();
        Path appOut = work.resolve("res").resolve("app");
        // The app goes first, both so it claims attribute definitions in definedAttrs and so its
        // -S folder comes first on the aapt command.
        rewriteRes(appRes, appOut, true);
        resArgs.add(appOut.toString());
        for (Map.Entry<String, Path> e : resDirs.entrySet()) {
            Path o = work.resolve("res").resolve(e.getKey());
            rewriteRes(e.getValue(), o, false);
            resArgs.add(o.toString());
        }
        // Declares each non-public android: attribute met in a styleable as a local attr
        // android_NAME accepting all common formats. Its parent folder, not values itself, is what
        // gets passed as a res folder.
        Path compat = work.resolve("res").resolve("zz-aapt1-compat").resolve("values");
        Files.createDirectories(compat);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String a : localAttrs) {
            sb.append("    <attr name=\"android_").append(a).append("\" format=\"reference|string|color|dimension|float|integer|boolean\"/>\n");
        }
        sb.append("</resources>\n");
        Files.writeString(compat.resolve("aapt1-compat.xml"), sb.toString());
        resArgs.add(compat.getParent().toString());
        for (String c : appChanges) {
            System.out.println("[android-resources] app res rewritten: " + c);
        }

        // 3. aapt
        Path appAssets = appRes.getParent().resolve("assets");
        if (Files.isDirectory(appAssets)) {
            copyTree(appAssets, work.resolve("assets"), true);
        }
        // --output-text-symbols writes R.txt into work, which step 4 reads back for the final ids.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", gen.toString(),
                "-F", apk.toString(), "-A", work.resolve("assets").toString(),
                "--output-text-symbols", work.toString()));
        for (String r : resArgs) {
            cmd.add("-S");
            cmd.add(r);
        }
        // Records the exact command line in the work folder.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so the process cannot stall on a
        // full output pipe.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Lines about missing default translations are dropped from the printed output only; the
        // exit code is still checked below.
        String shown = output.lines().filter(l -> !l.contains("has no default translation")).collect(Collectors.joining("\n"));
        if (!shown.isBlank()) {
            System.out.println(shown);
        }
        if (rc != 0) {
            throw new IllegalStateException("aapt failed (" + rc + ")");
        }

        // 4. library R classes from their own R.txt with the final ids
        Map<String, String> finalIds = new HashMap<>();
        // Each line reads "type kind name value", for example "int attr foo 0x7f010000", stored
        // under key "attr foo" with value "int 0x7f010000". The limit of 4 keeps an array value
        // such as "{ 0x7f010001, 0x7f010002 }" whole.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) {
                finalIds.put(f[1] + " " + f[2], f[0] + " " + f[3]);
            }
        }
        // A library sharing the app's package is skipped, since aapt already wrote that package's
        // R.java.
        String appPackage = readPackage(manifest);
        Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
        Set<String> missing = new java.util.TreeSet<>();
        for (Map.Entry<String, Path> e : rTxts.entrySet()) {
            String pkg = packages.get(e.getKey());
            if (pkg.equals(appPackage)) {
                continue;
            }
            // Keyed by package, so several AARs with one package merge into one R class; the
            // LinkedHashSet below drops identical declarations.
            Map<String, Set<String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(e.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) {
                    continue;
                }
                // Only symbols the library's own R.txt names are emitted, but with the type and id
                // from the final R.txt; a symbol aapt did not produce is recorded and left out.
                String value = finalIds.get(f[1] + " " + f[2]);
                if (value == null) {
                    missing.add(f[1] + "/" + f[2]);
                    continue;
                }
                String[] tv = value.split(" ", 2);
                // For an array, "{ 0x7f010001, 0x7f010002 }" loses its braces and outer spaces and
                // is rewrapped, giving "public static final int[] Foo = {0x7f010001,
                // 0x7f010002};".
                String decl = "        public static " + ("int[]".equals(tv[0]) ? "final int[] " : "final int ") + f[2] + " = "
                        + ("int[]".equals(tv[0]) ? "{" + tv[1].replace("{", "").replace("}", "").trim() + "}" : tv[1]) + ";";
                types.computeIfAbsent(f[1], k -> new LinkedHashSet<>()).add(decl);
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> e : byPackage.entrySet()) {
            StringBuilder r = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> t : e.getValue().entrySet()) {
                r.append("    public static final class ").append(t.getKey()).append(" {\n");
                t.getValue().forEach(d -> r.append(d).append('\n'));
                r.append("    }\n");
            }
            r.append("}\n");
            // The path follows the package, so com.example.lib goes to gen/com/example/lib/R.java.
            Path file = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, r.toString());
        }
        Files.write(work.resolve("R-symbols-without-resource.txt"), missing);

        // 5. what Robolectric reads from the test class path
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths, so the file is valid wherever the tests run from.
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n"
                + "android_merged_assets=" + work.resolve("assets").toAbsolutePath() + "\n");
        // Written only after every output exists, which is what lets the check at the top trust
        // it.
        Files.createDirectories(stampFile.getParent());
        Files.writeString(stampFile, stamp);
        System.out.println("[android-resources] " + all.size() + " AARs, " + byPackage.size() + " library R classes, "
                + missing.size() + " library symbols without a resource");
    }

    /**
     * Drops the jar manifest, the signature files under META-INF (compared case-insensitively) and
     * any module-info.class at any depth; every other entry is unpacked.
     */
    static boolean keepClassEntry(String name) {
        String n = name.toUpperCase();
        return !(n.equals("META-INF/MANIFEST.MF") || n.endsWith(".SF") && n.startsWith("META-INF/")
                || n.endsWith(".RSA") && n.startsWith("META-INF/") || n.endsWith(".DSA") && n.startsWith("META-INF/")
                || name.endsWith("module-info.class"));
    }

    /**
     * The attribute list is cached in work and reused whenever the cache exists, whatever
     * framework file is passed; main never deletes this cache.
     */
    static void loadPublicAttrs(Path framework, String aapt, Path work) throws Exception {
        Path cache = work.resolve("framework-public-attrs.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
            // Only attrs whose type spec carries the flag 0x40000000 are collected, and those are
            // the names later treated as public.
            Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000");
            List<String> names = new ArrayList<>();
            try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    Matcher m = spec.matcher(line);
                    if (m.find()) {
                        names.add(m.group(1));
                    }
                }
            }
            // The output is read to the end before waiting, and the list is cached from what was
            // read.
            p.waitFor();
            Files.createDirectories(work);
            Files.write(cache, names);
        }
        publicAttrs.addAll(Files.readAllLines(cache));
    }

    /**
     * Only .xml files directly inside a folder whose name starts with values are scanned; a
     * missing res folder is skipped.
     */
    static void collectMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values"))
                    .collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
    }

    static void rewriteRes(Path from, Path to, boolean app) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> dirs = Files.list(from)) {
            // Folders are visited in sorted order so the first-definition rule in definedAttrs
            // gives the same result on every run.
            for (Path dir : dirs.filter(Files::isDirectory).sorted().collect(Collectors.toList())) {
                String dn = dir.getFileName().toString();
                Matcher v = VERSION_QUALIFIER.matcher(dn);
                // For example, values-v31 is dropped whole and values-v29 kept; only the app's
                // dropped folders are reported.
                if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                    if (app) {
                        appChanges.add("dropped " + dn + " (API > 29)");
                    }
                    continue;
                }
                Path outDir = to.resolve(dn);
                Files.createDirectories(outDir);
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        Path o = outDir.resolve(f.getFileName().toString());
                        // Non-XML files such as images are copied unchanged.
                        if (!f.toString().endsWith(".xml")) {
                            Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        String text = Files.readString(f);
                        // Values files go through the resource-table rewrite; layouts and other
                        // XML only get macro, id and attribute rewrites.
                        String changed = dn.startsWith("values") ? rewriteValues(text) : rewriteXml(text);
                        if (app && !changed.equals(text)) {
                            appChanges.add(dn + "/" + f.getFileName());
                        }
                        Files.writeString(o, changed);
                    }
                }
            }
        }
    }

    static String replaceMacros(String text) {
        // Up to five passes, so a macro whose body uses another macro still resolves. An unknown
        // macro name is left as written, and its text keeps the loop running until the fifth pass.
        for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            }
            m.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    static String rewriteValues(String text) {
        // Macro definitions are removed before references are replaced, so they never reach aapt.
        text = MACRO.matcher(text).replaceAll("");
        text = replaceMacros(text);
        // For example, <id name="a"/> becomes <item type="id" name="a"/>.
        text = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
        // For example, <dimen name="w">50%p</dimen> becomes an item with format fraction holding
        // 50%p, and a unitless 1.5 becomes an item with format float.
        text = FRACTION_DIMEN.matcher(text).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        text = UNITLESS_DIMEN.matcher(text).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"float\">$2</item>");
        // attributes: an attribute defined by an earlier res folder (the app, then the AARs in pom order) keeps that
        // definition; later ones only reference it. android: attributes in styleables lose their format, and those
        // not public in framework-res 29 become local attributes android_NAME (the R field name stays the same).
        Matcher m = STYLEABLE_OR_ATTR.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String repl;
            if (m.group().startsWith("<declare-styleable")) {
                Set<String> seen = new HashSet<>();
                Matcher a = ATTR.matcher(m.group());
                StringBuilder body = new StringBuilder();
                while (a.find()) {
                    String name = a.group(2);
                    String r = a.group();
                    // A second attr with the same name in one styleable is removed outright.
                    if (!seen.add(name)) {
                        r = "";
                    } else if (name.startsWith("android:")) {
                        String bare = name.substring("android:".length());
                        if (publicAttrs.contains(bare)) {
                            r = "<attr name=\"" + name + "\"/>";
                        } else {
                            localAttrs.add(bare);
                            r = "<attr name=\"android_" + bare + "\"/>";
                        }
                    } else if (isDefinition(a) && !definedAttrs.add(name)) {
                        r = "<attr name=\"" + name + "\"/>";
                    }
                    a.appendReplacement(body, Matcher.quoteReplacement(r));
                }
                a.appendTail(body);
                repl = body.toString();
            } else {
                String name = m.group(2);
                repl = m.group();
                // A top-level definition repeated from an earlier folder is removed entirely; a
                // top-level attr without format or children is always kept.
                if (isDefinition(m.toMatchResult(), 0) && !definedAttrs.add(name)) {
                    repl = "";
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(repl));
        }
        m.appendTail(sb);
        text = sb.toString();
        Matcher item = STYLE_ITEM.matcher(text);
        sb = new StringBuilder();
        while (item.find()) {
            // A style item setting a non-public android: attribute is removed together with its
            // value.
            item.appendReplacement(sb, Matcher.quoteReplacement(publicAttrs.contains(item.group(1)) ? item.group() : ""));
        }
        item.appendTail(sb);
        return sb.toString();
    }

    static boolean isDefinition(Matcher a) {
        return isDefinition(a.toMatchResult(), 0);
    }

    /** An attr element with a format or enum/flag values defines the attribute; a bare one only references it. */
    static boolean isDefinition(java.util.regex.MatchResult a, int offset) {
        // A self-closing attr has a null group 5, so only its format attribute can make it a
        // definition; children count only if they contain an element, such as enum or flag.
        String attrs = a.group(1 + offset) + a.group(3 + offset);
        String children = a.group(5 + offset);
        return attrs.contains("format=") || children != null && children.contains("<");
    }

    static String rewriteXml(String text) {
        text = replaceMacros(text);
        // Only references right after a quote become @+id, so each reference also declares the id.
        text = text.replace("\"@id/", "\"@+id/");
        Matcher m = XML_ANDROID_ATTR.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // A non-public android: attribute is removed from the element together with its value.
            m.appendReplacement(sb, Matcher.quoteReplacement(publicAttrs.contains(m.group(1)) ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String readPackage(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        if (!m.find()) {
            // The app manifest must declare a package; there is no fallback.
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing list file means no AARs.
        if (!Files.exists(file)) {
            return out;
        }
        // Entries are separated by the platform path separator and trimmed; blank entries are
        // skipped.
        for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!s.isBlank()) {
                out.add(Paths.get(s.trim()));
            }
        }
        return out;
    }

    static String stamp(List<Path> aars, List<Path> testOnly, Path manifest, Path res, Path framework) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Sorted, so argument order does not change the stamp.
        md.update(new TreeMap<>(opt).toString().getBytes(StandardCharsets.UTF_8));
        for (Path p : aars) {
            // AARs count only by path and byte size, not by content.
            md.update((p + ":" + Files.size(p)).getBytes(StandardCharsets.UTF_8));
        }
        for (Path p : testOnly) {
            md.update((p + ":" + Files.size(p)).getBytes(StandardCharsets.UTF_8));
        }
        md.update(Files.readAllBytes(manifest));
        List<Path> files = new ArrayList<>();
        // App resources and the assets folder beside them count by path and full content, in
        // sorted order.
        for (Path dir : List.of(res, res.getParent().resolve("assets"))) {
            if (Files.isDirectory(dir)) {
                try (Stream<Path> s = Files.walk(dir)) {
                    s.filter(Files::isRegularFile).sorted().forEach(files::add);
                }
            }
        }
        for (Path f : files) {
            md.update(f.toString().getBytes(StandardCharsets.UTF_8));
            md.update(Files.readAllBytes(f));
        }
        md.update((framework + ":" + (Files.exists(framework) ? Files.size(framework) : 0)).getBytes(StandardCharsets.UTF_8));
        // The script's own source is included when found, so editing this tool forces a rebuild;
        // without the launcher property it looks for the path relative to the working directory.
        Path self = Paths.get(System.getProperty("jdk.launcher.sourcefile", "tools/AndroidResources.java"));
        if (Files.exists(self)) {
            md.update(Files.readAllBytes(self));
        }
        StringBuilder hex = new StringBuilder();
        // Lowercase hex of the 32-byte digest, 64 characters.
        for (byte b : md.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    interface EntryFilter {
        boolean keep(String name);
    }

    static void unzip(Path zip, Path to, EntryFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // Directory entries are skipped because parents are created per file.
                if (e.isDirectory() || !filter.keep(e.getName())) {
                    continue;
                }
                // An entry whose normalized path would land outside the target, for example one
                // starting with ../, is skipped.
                Path o = to.resolve(e.getName()).normalize();
                if (!o.startsWith(to)) {
                    continue;
                }
                Files.createDirectories(o.getParent());
                // An existing file at the same path is overwritten.
                try (OutputStream out = Files.newOutputStream(o)) {
                    in.transferTo(out);
                }
            }
        }
    }

    static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The relative path is resolved as a string against the target.
                Path o = to.resolve(from.relativize(f).toString());
                // With overwrite false, a file already present is left as it is.
                if (Files.exists(o) && !overwrite) {
                    continue;
                }
                Files.createDirectories(o.getParent());
                Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) {
            return;
        }
        try (Stream<Path> s = Files.walk(p)) {
            // Paths are sorted in reverse, so every child sorts before its parent: a/b comes
            // before a, and each folder is empty when it is deleted.
            for (Path f : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                Files.delete(f);
            }
        }
    }
}
