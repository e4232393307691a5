/*
 * Holds a name plus three untyped slots for a write, read and function method object, each stored
 * and returned as given with no checks between them.
 */
package grapes;

/**
 * 方法|函数|属性方法封装信息<br />
 *
 */
public class EMethod {

    private String name;

    /**
     * Typed as Object, so callers must cast back to whatever they stored.
     */
    private Object writeMethod;
    private Object readMethod;
    private Object funMethod;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getWriteMethod() {
        return writeMethod;
    }

    public void setWriteMethod(Object writeMethod) {
        this.writeMethod = writeMethod;
    }

    public Object getReadMethod() {
        return readMethod;
    }

    public void setReadMethod(Object readMethod) {
        this.readMethod = readMethod;
    }

    public Object getFunMethod() {
        return funMethod;
    }

    public void setFunMethod(Object funMethod) {
        this.funMethod = funMethod;
    }

    /**
     * Yields null until setName is called.
     */
    @Override
    public String toString() {

        return name;
    }


}
