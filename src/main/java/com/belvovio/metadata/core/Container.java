package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.Activator;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.i.ConstructorInfo;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ay;

/**
 * A dependency injection container.
 */
public class Container implements IContainer {

    /**
     * Maps each requested type to the implementation type that is created for it.
     */
    private final b<ay, ay> instances = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<ay, ay>();

    /**
     * Gets the number of registered types in the container.
     *
     * @return the number of registered types in the container.
     */
    public final int getRegisteredTypes() {
        return this.instances.size();
    }

    /**
     * Registers an instance of the specified type in the container.
     *
     * @param type     The type to register.
     * @param instance The type of instance to register.
     */
    @Override
    public final void register(ay type, ay instance) {
        // A second registration of the same type throws ArgumentException. Use forceRegister to
        // replace an existing entry.
        if (!this.instances.containsKey(type))
            this.instances.addItem(type, instance);
        else
            throw new ArgumentException(StringHelper.concat("Instance already exists: ", type.getName()), "type");
    }

    /**
     * Registers an instance of the specified type in the container, even if the instance already exists.
     *
     * @param type     The type to register.
     * @param instance The type of instance to register.
     */
    public final void forceRegister(ay type, ay instance) {
        // Adds the type, or replaces its existing mapping, without checking.
        this.instances.set_Item(type, instance);
    }

    /**
     * Determines whether the container contains an instance of the specified type.
     *
     * @param type The type to check.
     * @return true, if the container contains an instance of the specified type; otherwise false.
     */
    @Override
    public final boolean isRegisteredType(ay type) {
        return this.instances.containsKey(type);
    }

    /**
     * Gets the registered type instance from the container.
     *
     * @param type The type to get.
     * @return the registered type instance from the container.
     */
    @Override
    public final Object resolve(ay type)
    {
        boolean flag;
        ay[] out = new ay[] { null };
        // tryGetValue writes the found implementation into out[0], which stays null on a miss.
        flag = instances.tryGetValue(type, out);
        ay type2 = out[0];

        if (flag) {
            // Creates a new instance on every call; instances are never cached or shared.
            return Activator.createInstance(type2);
        } else {
            ConstructorInfo[] ctors = type.getConstructors();
            // For an unregistered type, only the first constructor listed is checked. The type is
            // created only if that constructor takes no parameters.
            if (ctors.length > 0 && ctors[0].getParameters().length == 0) {
                return Activator.createInstance(type);
            } else {
                // Thrown when the type has no constructors, or its first constructor needs
                // parameters.
                throw new ArgumentException(StringHelper.concat("Instance not found: ", type.getName()), "type");
            }
        }

    }
}
