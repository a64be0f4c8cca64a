/*
 * Copies a resource tree and writes public.xml and public_ids.xml into the copy so that resources
 * keep the ids a given R.java assigns. main reads R.java into "type/name" to hex id, empties and
 * refills the output folder, collects every resource each copied file defines, then keeps those
 * R.java also names, sorted by id. readR and put share the "type/name" key form, with dots in
 * names turned into underscores. collect also fills VALUES_IDS, so every file must be collected
 * before public_ids.xml is written.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step: copies res/ to the folder aapt reads and writes values/public.xml and values/public_ids.xml there,
 * so that every resource res/ defines and the first commit's activity/R.java names keeps R.java's id.
 * Usage: java tools/PublicIds.java R.java srcRes outRes rOut (rOut: the folder aapt writes R into, made here)
 */
public class PublicIds {
    /**
     * Only values written as "0x" plus eight hex digits match, e.g. "0x7f020001"; decimal values
     * such as styleable indexes are not read.
     */
    private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]{8});");
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Finds "@+id/name" declarations anywhere in an XML file's text, dotted names included.
     */
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/([\\w.]+)");
    /** ids that res/values/ declares itself with <item type="id">; aapt refuses a second declaration. */
    private static final Set<String> VALUES_IDS = new HashSet<>();

    public static void main(String[] args) throws Exception {
        Path rJava = Paths.get(args[0]), src = Paths.get(args[1]), out = Paths.get(args[2]);
        Map<String, String> ids = readR(rJava); // "type/name" -> 0x7f...
        // The output is deleted first because Files.copy without options fails on a target that
        // already exists.
        deleteTree(out);
        // This folder is only created here; nothing is written into it.
        Files.createDirectories(Paths.get(args[3]));
        // type/name (R form) -> name as written in res/
        Map<String, String> defined = new TreeMap<>();
        if (Files.isDirectory(src)) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(src)) {
                // The list is taken inside the try so the walk's stream is closed before any
                // copying starts.
                files = s.filter(Files::isRegularFile).toList();
            }
            for (Path f : files) {
                Path target = out.resolve(src.relativize(f).toString());
                Files.createDirectories(target.getParent());
                Files.copy(f, target);
                collect(src, f, defined);
            }
        }
        Files.createDirectories(out.resolve("values"));
        List<String[]> publics = new ArrayList<>();
        for (Map.Entry<String, String> e : defined.entrySet()) {
            String id = ids.get(e.getKey());
            if (id != null) {
                // The type is the key's part before '/' and the name is as written in res/, e.g.
                // key "style/Theme_Main" with value "Theme.Main" gives {"style", "Theme.Main",
                // id}.
                publics.add(new String[] {e.getKey().substring(0, e.getKey().indexOf('/')), e.getValue(), id});
            }
        }
        // This compares the id strings; since every id has the same length, ids in the same letter
        // case sort in numeric order.
        publics.sort(Comparator.comparing(p -> p[2]));
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(out.resolve("values/public.xml"), StandardCharsets.UTF_8))) {
            w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            w.println("<resources>");
            for (String[] p : publics) {
                w.println("    <public type=\"" + p[0] + "\" name=\"" + p[1] + "\" id=\"" + p[2] + "\" />");
            }
            w.println("</resources>");
        }
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(out.resolve("values/public_ids.xml"), StandardCharsets.UTF_8))) {
            w.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            w.println("<resources>");
            for (String[] p : publics) {
                // Ids that an item type="id" in res/values already declares are left out here.
                if (p[0].equals("id") && !VALUES_IDS.contains(p[1])) {
                    w.println("    <item type=\"id\" name=\"" + p[1] + "\" />");
                }
            }
            w.println("</resources>");
        }
        System.out.println("PublicIds: " + defined.size() + " resources in res/, " + publics.size() + " keep activity/R.java's id");
    }

    private static Map<String, String> readR(Path rJava) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(rJava, StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            // type holds the most recent class line's name, so fields before any class line and
            // the fields of styleable are skipped.
            if (f.find() && type != null && !type.equals("styleable")) {
                ids.put(type + "/" + f.group(1), f.group(2));
            }
        }
        return ids;
    }

    private static void collect(Path src, Path f, Map<String, String> defined) throws Exception {
        // The first folder under src gives the type, e.g. "drawable-hdpi" becomes "drawable" and
        // "values-zh" becomes "values".
        String dir = src.relativize(f).getName(0).toString();
        String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
        String file = f.getFileName().toString();
        if (file.endsWith(".xml")) {
            Matcher m = NEW_ID.matcher(Files.readString(f, StandardCharsets.UTF_8));
            while (m.find()) {
                put(defined, "id", m.group(1));
            }
        }
        if (!type.equals("values")) {
            int dot = file.indexOf('.');
            // The name is the file name up to its first dot, e.g. "icon.9.png" gives "icon".
            put(defined, type, dot < 0 ? file : file.substring(0, dot));
            return;
        }
        if (!file.endsWith(".xml")) {
            return;
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile()).getDocumentElement();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String tag = e.getTagName(), name = e.getAttribute("name");
            // Entries without a name and existing public declarations define no resource of their
            // own.
            if (name.isEmpty() || tag.equals("public")) {
                continue;
            }
            switch (tag) {
                case "item":
                    // An item's type comes from its type attribute, so item type="id" counts as an
                    // id resource.
                    put(defined, e.getAttribute("type"), name);
                    if (e.getAttribute("type").equals("id")) {
                        VALUES_IDS.add(name);
                    }
                    break;
                case "string-array":
                case "integer-array":
                    put(defined, "array", name);
                    break;
                case "declare-styleable":
                    NodeList attrs = e.getElementsByTagName("attr");
                    for (int j = 0; j < attrs.getLength(); j++) {
                        String attr = ((Element) attrs.item(j)).getAttribute("name");
                        // Attributes starting with "android:" are left out, so only this tree's
                        // own attr names are collected.
                        if (!attr.startsWith("android:")) {
                            put(defined, "attr", attr);
                        }
                    }
                    break;
                default:
                    // Other tags such as string, color or style use the tag itself as the type.
                    put(defined, tag, name);
            }
        }
    }

    private static void put(Map<String, String> defined, String type, String name) {
        // Dots become underscores to match R.java's field names; a second definition with the same
        // key replaces the first one's written name.
        defined.put(type + "/" + name.replace('.', '_'), name);
    }

    private static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) {
            return;
        }
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parent, so each folder is empty when
            // it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(x);
            }
        }
    }
}
