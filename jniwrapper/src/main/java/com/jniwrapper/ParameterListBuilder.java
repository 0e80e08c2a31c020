package com.jniwrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Type codes of call signatures: 0 pointer, 1 32-bit integer, 3 float, 4 double, 5 a structure or
 * union passed by value, -1 anything else.
 */
class ParameterListBuilder
{
    protected static final Map primitiveTypeCodes = new HashMap();

    static
    {
        primitiveTypeCodes.put(Pointer.class, new Integer(0));
        primitiveTypeCodes.put(Int32.class, new Integer(1));
        primitiveTypeCodes.put(UInt32.class, new Integer(1));
        primitiveTypeCodes.put(SingleFloat.class, new Integer(3));
        primitiveTypeCodes.put(DoubleFloat.class, new Integer(4));
    }

    /**
     * Returns the code of the parameter's class or of its nearest superclass in the map, -1 if
     * none is there.
     */
    static int lookupTypeCode(Parameter parameter, Map typeCodes)
    {
        // The walk starts at the parameter's own class, so an exact entry wins over a superclass
        // entry. A subclass of a mapped class takes its nearest ancestor's code.
        for (Class c = parameter.getClass(); c != null; c = c.getSuperclass())
        {
            Integer code = (Integer)typeCodes.get(c);
            if (code != null)
            {
                return code.intValue();
            }
        }
        return -1;
    }

    static int getArgumentTypeCode(Parameter parameter)
    {
        // Structures and unions are tested before the map lookup, so they always get 5.
        if (parameter instanceof Structure || parameter instanceof Union)
        {
            return 5;
        }
        return lookupTypeCode(parameter, primitiveTypeCodes);
    }
}
