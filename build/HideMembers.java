// Build tool: copies classes of the android-all jar with the named members removed, for compiling
// only. android-all holds the platform's hidden members too, which the public SDK that this app was
// written against does not, e.g. ContextWrapper's UserHandle getUser(), which Lima.getUser() would
// clash with. Usage: java -cp asm.jar build/HideMembers.java android-all.jar outDir class#method...
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class HideMembers {
    public static void main(String[] args) throws Exception {
        // args[0] is the jar and args[1] the output root. Each later argument is a dotted class
        // name and a method name joined by '#', and the class must exist in the jar.
        try (JarFile jar = new JarFile(args[0])) {
            for (int i = 2; i < args.length; i++) {
                String[] member = args[i].split("#");
                String entry = member[0].replace('.', '/') + ".class";
                // Flag 0 asks ASM to compute nothing, which is enough because the kept methods are
                // copied unchanged.
                ClassWriter writer = new ClassWriter(0);
                try (InputStream in = jar.getInputStream(jar.getEntry(entry))) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                        @Override
                        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                            // Returning null leaves the method out of the written class. Every
                            // overload with that name is dropped, since the descriptor is not
                            // compared.
                            return name.equals(member[1]) ? null : super.visitMethod(access, name, desc, sig, ex);
                        }
                    }, 0);
                }
                // Each argument reads its class afresh from the jar, so a class named twice is
                // written twice and the later file holds only the later removal.
                Path out = Path.of(args[1], entry);
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
