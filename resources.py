#!/usr/bin/env python3
"""Run by Maven in generate-sources.

Unpacks the AARs that copy-dependencies left in target/aar and puts their classes into
target/classes, where javac, kotlinc and surefire read them. Packages src/main's manifest, res and
assets with the libraries' res into target/resources.ap_ with Debian's aapt, which writes R for the
library packages and for com.velvovik.sdk.android (the app's own R.java is the committed one); those
are compiled into target/classes too. Nothing is redone while the inputs stay the same.
Robolectric finds the APK through com/android/tools/test_config.properties on the test classpath.

Debian's aapt is aapt1: library values written for aapt2 are rewritten first (<id> tags, <macro>
definitions, a format on a framework attribute, a fraction as a dimen, ids used before they are declared), and folders
for a newer SDK than Debian's framework-res (29) are left out; a newer framework attribute in a
styleable is put back into the generated R with its real id. aapt1 has no navigation folder: the
app's navigation graphs are packaged as xml files, each named by a navigation resource.
"""
import os
import re
import shutil
import subprocess
import zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(ROOT, "target")
UNPACKED = os.path.join(OUT, "aar-x")
CLASSES = os.path.join(OUT, "classes")
R_SOURCES = os.path.join(OUT, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FRAMEWORK_SDK = 29
# aapt's default pattern of files to leave out, and the navigation folder that add_navigation repackages.
IGNORED = "!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:<dir>navigation"
# Framework attributes newer than FRAMEWORK_SDK that library styleables name, with their ids in SDK 35.
NEWER_ATTRS = {"lStar": 0x01010647}


def rewrite_for_aapt1(res, later_attrs):
    macros = {}
    values = []
    for folder in os.listdir(res):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) > FRAMEWORK_SDK:
            shutil.rmtree(os.path.join(res, folder))
            continue
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if name.endswith(".xml"):
                values.append(path)
    for path in values:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', text):
            macros[name] = value
    for path in values:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', new)
        new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        if not os.path.basename(os.path.dirname(path)).startswith("values"):
            new = new.replace('"@id/', '"@+id/')
        for attr in NEWER_ATTRS:
            for styleable in re.findall(r'<declare-styleable name="(\w+)">(?:(?!</declare-styleable>).)*'
                                        r'<attr name="android:%s"/>' % attr, new, re.S):
                later_attrs.append((styleable, attr))
            new = new.replace('<attr name="android:%s"/>' % attr, "")
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def add_newer_attrs(later_attrs):
    """Puts back into the generated styleables the framework attributes that aapt could not see."""
    for folder, _, files in os.walk(R_SOURCES):
        for name in files:
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            for styleable, attr in later_attrs:
                match = re.search(r"(public static final int\[\] %s = \{)([^}]*)\}" % styleable, text)
                if not match:
                    continue
                ids = [int(i, 16) for i in re.findall(r"0x[0-9a-fA-F]+", match.group(2))]
                new_id = NEWER_ATTRS[attr]
                index = sum(1 for i in ids if i < new_id)
                ids.insert(index, new_id)
                text = text[:match.start(2)] + " " + ", ".join("0x%08x" % i for i in ids) + " " + text[match.end(2):]
                text = re.sub(r"(public static final int %s_\w+ = )(\d+);" % styleable,
                              lambda m: m.group(1) + str(int(m.group(2)) + (int(m.group(2)) >= index)) + ";", text)
                text = text.replace(match.group(1), "public static final int %s_android_%s = %d;\n        %s"
                                    % (styleable, attr, index, match.group(1)), 1)
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def inputs_stamp():
    """Names, sizes and times of every input, so that an unchanged tree skips the work."""
    entries = []
    for top in ["src/main/res", "src/main/assets", "src/main/AndroidManifest.xml", "target/aar"]:
        path = os.path.join(ROOT, top)
        for folder, _, files in os.walk(path) if os.path.isdir(path) else [(ROOT, [], [top])]:
            for name in sorted(files):
                full = os.path.join(folder, name)
                if os.path.isfile(full):
                    stat = os.stat(full)
                    entries.append(f"{os.path.relpath(full, ROOT)}:{stat.st_size}:{stat.st_mtime_ns}")
    return "\n".join(sorted(entries))


def add_navigation():
    """Copies src/main/res/navigation/NAME.xml to xml/NAME.xml, named by navigation/NAME, in a folder for aapt."""
    navigation = os.path.join(ROOT, "src/main/res/navigation")
    folder = os.path.join(OUT, "res-navigation")
    shutil.rmtree(folder, ignore_errors=True)
    if not os.path.isdir(navigation):
        return []
    shutil.copytree(navigation, os.path.join(folder, "xml"))
    os.makedirs(os.path.join(folder, "values"))
    names = sorted(n[:-len(".xml")] for n in os.listdir(navigation))
    with open(os.path.join(folder, "values", "navigation.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "".join('    <item type="navigation" name="%s">@xml/%s</item>\n' % (n, n)
                                           for n in names) + "</resources>\n")
    return ["-S", folder]


def main():
    stamp_path = os.path.join(OUT, "resources.stamp")
    stamp = inputs_stamp()
    if os.path.isfile(stamp_path) and open(stamp_path).read() == stamp:
        return
    shutil.rmtree(UNPACKED, ignore_errors=True)
    shutil.rmtree(R_SOURCES, ignore_errors=True)
    os.makedirs(R_SOURCES)
    res_dirs = []
    packages = {"com.velvovik.sdk.android"}
    later_attrs = []
    aars = os.path.join(OUT, "aar")
    for aar in sorted(os.listdir(aars)):
        folder = os.path.join(UNPACKED, aar[:-len(".aar")])
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            z.extractall(folder)
        jars = [os.path.join(folder, "classes.jar")]
        libs = os.path.join(folder, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, n) for n in os.listdir(libs) if n.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(CLASSES, [n for n in z.namelist() if not n.endswith("MANIFEST.MF")])
        res = os.path.join(folder, "res")
        if os.path.isdir(res):
            rewrite_for_aapt1(res, later_attrs)
            res_dirs += ["-S", res]
            with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.add(re.search(r'package="([^"]+)"', f.read()).group(1))
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-S", "src/main/res"] + add_navigation() + res_dirs + ["-I", FRAMEWORK, "--ignore-assets", IGNORED,
               "--extra-packages", ":".join(sorted(packages)), "-J", R_SOURCES,
               "-F", os.path.join(OUT, "resources.ap_")]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        command += ["-A", "src/main/assets"]
    subprocess.run(command, cwd=ROOT, check=True)
    os.remove(os.path.join(R_SOURCES, "com/tortenia/fakechat/R.java"))
    add_newer_attrs(later_attrs)
    r_files = [os.path.join(folder, name) for folder, _, names in os.walk(R_SOURCES) for name in names]
    subprocess.run(["javac", "--release", "17", "-nowarn", "-d", CLASSES] + r_files, check=True)
    config = os.path.join(OUT, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={OUT}/resources.ap_\n"
                f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                f"android_merged_assets={ROOT}/src/main/assets\n"
                "android_custom_package=com.tortenia.fakechat\n")
    with open(stamp_path, "w") as f:
        f.write(stamp)


if __name__ == "__main__":
    main()
