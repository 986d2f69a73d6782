/*
 * Prepares an Android unit-test build that has no Gradle plugin: it copies the listed sources,
 * unpacks AARs into class and resource trees, rewrites their resource XML so an older aapt against
 * an API 29 framework accepts it, runs aapt, and writes library R classes plus a Robolectric
 * config. main drives the stages strictly in order, because later stages read state that earlier
 * ones fill. The static sets fwAttrs and macros must be complete before copyRes calls fixXml, and
 * unsupported is only complete after every AAR has been copied. Library R classes depend on the
 * R.txt that the aapt run writes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin (java tools/AndroidPrep.java ...), no extra deps.
 *  1. unzips every target/aars/*.aar into target/aar/NAME/
 *  2. extracts each AAR's classes.jar and libs/*.jar into target/classes (so kotlinc, javac and surefire see them)
 *  3. copies each AAR's res/ into target/aar-res/NAME/ rewritten for Debian's aapt v1 + API 29 framework
 *  4. runs aapt package -> target/resources.apk + R.java for the app and every AAR package
 *  5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
 *  6. copies the source files listed in build-files.txt into target/listed-sources (the build's source root)
 * Usage: java AndroidPrep.java <basedir> <buildDir> <appPackage> <rPackages a:b:c> [frameworkApk]
 */
public class AndroidPrep {
  /**
   * Absolute paths assigned at the start of main; every helper resolves against them, so helpers
   * can only run after that.
   */
  static Path base, build;
  /**
   * Framework attribute names without the android: prefix, parsed from aapt's dump; if the set is
   * empty, fixXml treats every android: name as unknown.
   */
  static Set<String> fwAttrs = new HashSet<>();
  /**
   * Macro name to trimmed body, gathered from all AARs before any rewriting so a reference in one
   * AAR can resolve to a macro defined in another; a later AAR in sorted order overwrites an
   * earlier one with the same name.
   */
  static Map<String, String> macros = new HashMap<>();
  /**
   * Filled as a side effect of fixXml; it is sorted, so the generated attrs.xml has the same order
   * on every run.
   */
  static Set<String> unsupported = new TreeSet<>();
  /**
   * Matches a -vNN qualifier followed by the end or another dash, for example "values-v31" gives
   * 31 and "drawable-night-v29" gives 29.
   */
  static final Pattern VERSION_Q = Pattern.compile("-v(\\d+)(?=$|-)");

  public static void main(String[] a) throws Exception {
    base = Paths.get(a[0]).toAbsolutePath();
    build = Paths.get(a[1]).toAbsolutePath();
    String appPkg = a[2];
    String rPackages = a[3];
    String fw = a.length > 4 ? a[4] : "/usr/share/android-framework-res/framework-res.apk";
    long t0 = System.currentTimeMillis();
    copyListedSources();
    Path aars = build.resolve("aars"), unz = build.resolve("aar"), classes = build.resolve("classes");
    Files.createDirectories(classes);
    List<Path> aarFiles;
    // Sorting fixes the processing order, which decides macro overwrites, which class file wins,
    // and which AAR claims a package first.
    try (Stream<Path> s = Files.list(aars)) { aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    // 1+2
    for (Path aar : aarFiles) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = unz.resolve(name);
      Path stamp = dir.resolve(".stamp");
      // Skips the AAR when its stamp is at least as new as the archive; the stamp is written only
      // after a complete unzip, so an interrupted extraction is redone.
      if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
      unzip(Files.newInputStream(aar), dir, n -> true);
      Files.writeString(stamp, "");
    }
    // Jars are re-extracted on every run into one shared directory, so a class present in two AARs
    // ends up as the copy from the later one.
    for (Path aar : aarFiles) {
      Path dir = unz.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs")))
        try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars)
        unzip(Files.newInputStream(j), classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
    }
    // 3: framework attrs known to aapt's -I apk
    Process dump = new ProcessBuilder("aapt", "dump", "resources", fw).redirectErrorStream(true).start();
    // All output is read before waitFor, so a full pipe cannot block aapt; only lines naming
    // android:attr/NAME are captured, and merged error text simply does not match.
    Matcher fm = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):").matcher(new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (fm.find()) fwAttrs.add(fm.group(1));
    dump.waitFor();
    Path resOut = build.resolve("aar-res");
    // Rebuilt from scratch so every rewritten file reflects the current fwAttrs and macros.
    deleteTree(resOut);
    List<Path> resDirs = new ArrayList<>();
    List<String> pkgs = new ArrayList<>();
    Map<String, Path> rtxt = new LinkedHashMap<>();
    // collect macros first (material >= 1.7 uses <macro>, unknown to aapt v1): inline them
    Pattern macroP = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    for (Path aar : aarFiles) {
      Path res = unz.resolve(aar.getFileName().toString().replaceAll("\\.aar$", "")).resolve("res");
      if (!Files.isDirectory(res)) continue;
      try (Stream<Path> s = Files.walk(res)) {
        // Any directory whose name starts with values counts, including -v30+ ones that copyRes
        // later drops, so their macros are still known.
        for (Path f : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))::iterator) {
          Matcher m = macroP.matcher(Files.readString(f));
          while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
      }
    }
    for (Path aar : aarFiles) {
      Path dir = unz.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      Path res = dir.resolve("res");
      if (!Files.isDirectory(res)) continue;
      // An empty res directory is not passed to aapt as an -S argument.
      try (Stream<Path> s = Files.list(res)) { if (s.findAny().isEmpty()) continue; }
      Path out = resOut.resolve(dir.getFileName()).resolve("res");
      copyRes(res, out);
      resDirs.add(out);
      String man = Files.readString(dir.resolve("AndroidManifest.xml"));
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(man);
      // The app's own package is excluded because aapt already generates its R; the first AAR
      // declaring a package keeps its R.txt.
      if (m.find() && !m.group(1).equals(appPkg) && !pkgs.contains(m.group(1))) { pkgs.add(m.group(1)); rtxt.put(m.group(1), dir.resolve("R.txt")); }
    }
    if (!unsupported.isEmpty()) {
      Path compat = resOut.resolve("_unsupported-android-attrs/res/values");
      Files.createDirectories(compat);
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String u : unsupported)
        sb.append("  <attr name=\"android_").append(u).append("_unsupported\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n");
      Files.writeString(compat.resolve("attrs.xml"), sb.append("</resources>\n").toString());
      resDirs.add(compat.getParent());
    }
    // 4: aapt
    Path gen = build.resolve("generated-sources/aapt");
    deleteTree(gen);
    Files.createDirectories(gen);
    // -m places R.java under package directories in -J, and --extra-packages takes the
    // colon-separated list of additional packages.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "--extra-packages", rPackages,
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
        "-S", base.resolve("src/main/res").toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    Path assets = base.resolve("src/main/assets");
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // --output-text-symbols writes build/R.txt, the final id table read below.
    cmd.addAll(List.of("-I", fw, "-F", build.resolve("resources.apk").toString(), "-J", gen.toString(),
        "--output-text-symbols", build.toString()));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    // A failing aapt ends the process with its exit code, so no R classes or test config are
    // written.
    if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
    // 4b: library R classes: only the symbols listed in each AAR's R.txt, values from the app's R.txt
    Map<String, String> all = new HashMap<>();
    for (String l : Files.readAllLines(build.resolve("R.txt"))) {
      // R.txt lines are "type kind name value"; a limit of 4 keeps an int[] value like "{ 0x7f01,
      // 0x7f02 }" as one field, and the key is "kind name".
      String[] f = l.split(" ", 4);
      if (f.length == 4) all.put(f[1] + " " + f[2], l);
    }
    int missing = 0;
    for (Map.Entry<String, Path> e : rtxt.entrySet()) {
      // A TreeMap emits nested classes in type-name order.
      Map<String, List<String>> byType = new TreeMap<>();
      if (Files.exists(e.getValue()))
        for (String l : Files.readAllLines(e.getValue())) {
          String[] f = l.split(" ", 4);
          if (f.length < 4) continue;
          String full = all.get(f[1] + " " + f[2]);
          if (full == null && f[1].equals("styleable")) full = all.get("styleable " + f[2] + "_unsupported");
          String[] g;
          // Unknown symbols still compile: int[] becomes an empty array, anything else 0.
          if (full == null) { missing++; g = (f[0] + " " + f[1] + " " + f[2] + " " + (f[0].equals("int[]") ? "{ }" : "0")).split(" ", 4); }
          else g = full.split(" ", 4);
          // The declared type and value come from the final table and the name from the library's
          // R.txt.
          String decl = g[0].equals("int[]")
              ? "public static final int[] " + f[2] + " = " + g[3] + ";"
              : "public static final int " + f[2] + " = " + g[3] + ";";
          byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add(decl);
        }
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      for (Map.Entry<String, List<String>> t : byType.entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n");
        for (String d : t.getValue()) sb.append("    ").append(d).append("\n");
        sb.append("  }\n");
      }
      sb.append("}\n");
      // This overwrites any R.java aapt wrote for the same package, leaving only the library's own
      // symbols.
      Path rj = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(rj.getParent());
      Files.writeString(rj, sb.toString());
    }
    if (missing > 0) System.out.println("AndroidPrep: " + missing + " library R.txt symbols not in the final table: emitted as 0 (resources only in dropped -v30+ dirs, or stale)");
    // 5: Robolectric binary-resources config
    Path tc = build.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(tc.getParent());
    Files.writeString(tc,
        "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n" +
        "android_resource_apk=" + build.resolve("resources.apk") + "\n" +
        (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : "") +
        "android_custom_package=" + appPkg + "\n");
    // The +1 counts the app's package.
    System.out.printf("AndroidPrep: %d aars, %d res dirs, %d R packages, %d ms%n", aarFiles.size(), resDirs.size(), pkgs.size() + 1, System.currentTimeMillis() - t0);
  }

  /** build-files.txt: one path under src/main/java a line; '#' starts a comment. */
  static void copyListedSources() throws IOException {
    // Deleting the output first means files dropped from the list disappear; a path listed twice
    // makes the second copy throw because the file already exists.
    Path src = base.resolve("src/main/java"), out = build.resolve("listed-sources");
    deleteTree(out);
    int n = 0;
    for (String l : Files.readAllLines(base.resolve("build-files.txt"))) {
      // '#' anywhere on a line discards the rest of it.
      l = l.replaceAll("#.*", "").trim();
      if (l.isEmpty()) continue;
      Path t = out.resolve(l);
      Files.createDirectories(t.getParent());
      Files.copy(src.resolve(l), t);
      n++;
    }
    System.out.println("AndroidPrep: " + n + " listed source files");
  }

  /**
   * Returns 0 when there is no version qualifier, so unversioned directories are always kept.
   */
  static int apiOf(String dirName) {
    Matcher m = VERSION_Q.matcher(dirName);
    return m.find() ? Integer.parseInt(m.group(1)) : 0;
  }

  /**
   * Walks one level of qualifier directories and their files; non-XML files are copied unchanged,
   * and XML is rewritten in values mode when the directory name starts with values.
   */
  static void copyRes(Path res, Path out) throws IOException {
    try (Stream<Path> s = Files.list(res)) {
      for (Path d : (Iterable<Path>) s::iterator) {
        String dn = d.getFileName().toString();
        if (apiOf(dn) > 29) continue; // qualifiers newer than the API 29 framework aapt knows
        Path od = out.resolve(dn);
        Files.createDirectories(od);
        try (Stream<Path> fs = Files.list(d)) {
          for (Path f : (Iterable<Path>) fs::iterator) {
            Path of = od.resolve(f.getFileName().toString());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING); continue; }
            String x = Files.readString(f);
            Files.writeString(of, fixXml(x, dn.startsWith("values")));
          }
        }
      }
    }
  }

  /**
   * The reluctant body stops at the first closing tag, so each styleable is handled on its own.
   */
  static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable\\b[^>]*>(.*?)</declare-styleable>");
  /**
   * An attr is either self-closing or has a body of enums or flags up to the first </attr>.
   */
  static final Pattern ATTR_IN_STYLEABLE = Pattern.compile("(?s)<attr\\s+[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)");

  static String fixXml(String x, boolean values) {
    // inline @macro/ references
    for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(x);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
      m.appendTail(sb);
      x = sb.toString();
    }
    if (values) {
      // Definitions are removed only after inlining, since aapt does not know the element.
      x = x.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
      // fractions are only accepted as <item type="dimen"> by aapt v1
      x = x.replaceAll("<dimen name=\"([^\"]+)\">\\s*([0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
      x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      x = x.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // <item name="android:newAttr"> in styles
      x = replaceAll(x, Pattern.compile("(?s)<item\\s+name=\"android:(\\w+)\"[^>]*>.*?</item>"), m -> fwAttrs.contains(m.group(1)) ? m.group(0) : "");
      // declare-styleable: drop unknown android: attrs and duplicates
      x = replaceAll(x, STYLEABLE, m -> {
        Set<String> seen = new HashSet<>();
        String body = replaceAll(m.group(1), ATTR_IN_STYLEABLE, am -> {
          String n = am.group(1);
          if (n.startsWith("android:") && !fwAttrs.contains(n.substring(8))) {
            // keep the styleable slot (library code reads R.styleable.X_android_foo) via a local stand-in attr
            unsupported.add(n.substring(8));
            // android:foo becomes a local attr android_foo_unsupported; the seen set keeps only
            // one per styleable.
            return seen.add(n) ? "<attr name=\"android_" + n.substring(8) + "_unsupported\"/>" : "";
          }
          if (!seen.add(n)) return "";
          // a format on an android: attr reads as a redefinition to aapt v1
          return n.startsWith("android:") ? am.group(0).replaceAll("\\s+format=\"[^\"]*\"", "") : am.group(0);
        });
        // Re-inserts the filtered body into the original tag so the styleable's name and
        // attributes are kept.
        return m.group(0).replace(m.group(1), body);
      });
    } else {
      // android:newAttr="..." on elements of layouts, drawables, colors
      x = replaceAll(x, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), m -> fwAttrs.contains(m.group(1)) ? m.group(0) : "");
      // aapt v1 does not resolve forward references to ids declared later in the same file
      x = x.replace("\"@id/", "\"@+id/");
    }
    return x;
  }

  interface Fn { String apply(Matcher m); }
  /**
   * Like Matcher.replaceAll with a function; quoteReplacement makes $ and \ in the results
   * literal.
   */
  static String replaceAll(String s, Pattern p, Fn f) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  interface NameFilter { boolean test(String n); }
  static void unzip(InputStream in, Path dest, NameFilter filter) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      ZipEntry e;
      while ((e = z.getNextEntry()) != null) {
        if (!filter.test(e.getName())) continue;
        // Entries whose normalized path leaves dest, such as "../x", are skipped.
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) continue;
        if (e.isDirectory()) { Files.createDirectories(t); continue; }
        Files.createDirectories(t.getParent());
        // Copies only the current entry's bytes from the zip stream; closing the zip stream also
        // closes the caller's stream.
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order deletes children before their parents; failed deletions are ignored.
    try (Stream<Path> s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(q -> q.toFile().delete()); }
  }
}
