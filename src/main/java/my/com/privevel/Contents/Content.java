/*
 * Abstract serializable base for parsed items; only subclasses in this package can construct it.
 */
package my.com.privevel.Contents;

import java.io.Serializable;

import my.com.privevel.Helper.JsonParser;

public abstract class Content extends JsonParser implements Serializable {

    Content(){
    }
}
