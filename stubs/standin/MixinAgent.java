// Stand-in for the Mixin library's weaving: a Java agent (argument: the mixin config) that copies each
// @Inject method into its target class when that loads and calls it before the last return (TAIL).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class MixinAgent implements ClassFileTransformer {
    private static final String CALLBACK_INFO = Type.getInternalName(CallbackInfo.class);

    /** The mixins of each target class, by internal name. */
    private final Map<String, List<String>> mixins = new HashMap<>();

    public static void premain(String config, Instrumentation instrumentation) throws IOException {
        String json = new String(ClassLoader.getSystemResourceAsStream(config).readAllBytes(), StandardCharsets.UTF_8);
        String mixinPackage = find(json, "\"package\"\\s*:\\s*\"([^\"]*)\"").replace('.', '/');
        MixinAgent agent = new MixinAgent();
        // Only the mixins array is read, by regular expressions rather than a JSON parser; Mixin
        // also applies the client and server arrays on their sides.
        Matcher names = Pattern.compile("\"([^\"]+)\"").matcher(find(json, "\"mixins\"\\s*:\\s*\\[([^]]*)]"));
        while (names.find()) {
            ClassNode mixin = read(mixinPackage + "/" + names.group(1), null);
            for (Object target : (List<?>) value(mixin.invisibleAnnotations, Mixin.class, "value")) {
                agent.mixins.computeIfAbsent(((Type) target).getInternalName(), name -> new ArrayList<>()).add(mixin.name);
            }
        }
        instrumentation.addTransformer(agent);
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (!mixins.containsKey(className)) return null;
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, 0);
            for (String mixin : mixins.get(className)) weave(read(mixin, className), target);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            target.accept(writer);
            return writer.toByteArray();
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static void weave(ClassNode mixin, ClassNode target) {
        for (MethodNode injected : mixin.methods) {
            List<?> methods = (List<?>) value(injected.invisibleAnnotations, Inject.class, "method");
            // Only @Inject methods are copied; Mixin also merges a mixin's other non-shadow
            // methods and its fields into the target.
            if (methods == null) continue;
            // The injected method's arguments: the target method's, then the CallbackInfo
            Type[] arguments = Type.getArgumentTypes(injected.desc);
            for (MethodNode method : target.methods) {
                // Every method of that name gets the call, whatever its descriptor; Mixin can pick
                // one overload by descriptor.
                if (!methods.contains(method.name)) continue;
                InsnList call = new InsnList();
                // Always loads this and calls the handler with INVOKEVIRTUAL; Mixin also injects
                // into static methods with static handlers.
                call.add(new VarInsnNode(Opcodes.ALOAD, 0));
                for (int i = 0, slot = 1; i < arguments.length - 1; slot += arguments[i++].getSize()) {
                    call.add(new VarInsnNode(arguments[i].getOpcode(Opcodes.ILOAD), slot));
                }
                call.add(new TypeInsnNode(Opcodes.NEW, CALLBACK_INFO));
                call.add(new InsnNode(Opcodes.DUP));
                call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CALLBACK_INFO, "<init>", "()V"));
                // The CallbackInfo passed here carries no target name and cannot cancel, unlike
                // Mixin's.
                call.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, target.name, injected.name, injected.desc));
                AbstractInsnNode tail = method.instructions.getLast();
                while (tail.getOpcode() < Opcodes.IRETURN || tail.getOpcode() > Opcodes.RETURN) tail = tail.getPrevious();
                method.instructions.insertBefore(tail, call);
            }
            target.methods.add(injected);
        }
    }

    /** Reads a class from the class path; with renameTo, the class's name in its own code becomes that one. */
    private static ClassNode read(String name, String renameTo) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(renameTo == null ? node : new ClassRemapper(node, new SimpleRemapper(name, renameTo)), 0);
            return node;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object value(List<AnnotationNode> annotations, Class<?> type, String name) {
        for (AnnotationNode annotation : annotations == null ? List.<AnnotationNode>of() : annotations) {
            if (!annotation.desc.equals(Type.getDescriptor(type))) continue;
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (annotation.values.get(i).equals(name)) return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    private static String find(String json, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(json);
        if (!matcher.find()) throw new IllegalArgumentException("Mixin config without " + regex);
        return matcher.group(1);
    }
}
