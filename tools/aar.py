#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources (pom.xml): Maven puts no AAR on a class path.
Unpacks the AARs' classes into target/classes (test-scope AARs into target/test-classes), compiles
src/main/res and the AARs' res with Debian's aapt into R.java and target/resources.ap_, and writes
each AAR package's R from its own R.txt with aapt's final ids."""
import io, os, re, subprocess, zipfile

PACKAGE = "io.github.brasarix.material3.dialog"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = "target/generated-sources/r"


def aars(name):
    text = open(f"target/{name}-aars.txt").read().strip()
    return [path for path in text.split(os.pathsep) if path]


def unpack(aar, classes):
    """Unpacks the AAR's jars into classes and its res/ into target/aar; returns (res, R.txt, package)."""
    folder = f"target/aar/{os.path.basename(aar)[:-4]}"
    with zipfile.ZipFile(aar) as archive:
        names = archive.namelist()
        for name in names:
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                zipfile.ZipFile(io.BytesIO(archive.read(name))).extractall(classes)
        archive.extractall(folder, [n for n in names if n.startswith("res/")])
        symbols = archive.read("R.txt").decode() if "R.txt" in names else ""
        package = re.search(r'package="([^"]+)"', archive.read("AndroidManifest.xml").decode()).group(1)
    res = f"{folder}/res"
    return (res if os.path.isdir(res) else None), symbols, package


main = aars("main")
libraries = [unpack(aar, "target/classes") for aar in main]
for aar in aars("test"):
    if aar not in main:
        unpack(aar, "target/test-classes")

os.makedirs(GEN, exist_ok=True)
# R comes from the library's manifest; the resource APK that Robolectric loads from the test
# manifest (the example and the tests' activities): one package, so the ids are the same.
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-I", FRAMEWORK, "-S", "src/main/res"]
for res, _, _ in libraries:
    if res:
        command += ["-S", res]
subprocess.run(command + ["-M", "src/main/AndroidManifest.xml", "--custom-package", PACKAGE, "-J", GEN,
                          "--output-text-symbols", "target"], check=True)
subprocess.run(command + ["-M", "src/test/AndroidManifest.xml", "-F", "target/resources.ap_"], check=True)

# "int attr name 0x7f..." or "int[] styleable Name { ... }": (type, name) -> (java type, value)
final = {}
for line in open("target/R.txt"):
    kind, type, name, value = line.strip().split(" ", 3)
    final[type, name] = (kind, value)

symbols_of = {}
for _, symbols, package in libraries:
    if package != PACKAGE:
        symbols_of.setdefault(package, set()).update(
            tuple(line.split(" ", 3)[1:3]) for line in symbols.splitlines() if line.strip())

for package, symbols in symbols_of.items():
    classes = {}
    for type, name in sorted(symbols):
        if (type, name) in final:
            kind, value = final[type, name]
            classes.setdefault(type, []).append(f"    public static {kind} {name} = {value};")
    folder = f"{GEN}/{package.replace('.', '/')}"
    os.makedirs(folder, exist_ok=True)
    with open(f"{folder}/R.java", "w") as out:
        out.write(f"package {package};\n\npublic final class R {{\n")
        for type, lines in classes.items():
            out.write(f"  public static final class {type} {{\n" + "\n".join(lines) + "\n  }\n")
        out.write("}\n")
