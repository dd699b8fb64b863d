/*
 * Makes a Java class whose behaviour lives in the Clojure namespace depends.core. Loading the
 * class loads that namespace, and each method then looks up a var named after it with a leading
 * dash. If the var is bound to a non-null function, the method calls it with this instance or with
 * the command-line arguments. Otherwise it falls back to Object's behaviour, and main throws
 * instead.
 */
package depends;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class core {
    static {  
         // The namespace must load before any var is read, so a function it defines is bound at
         // first use.
         RT.var("clojure.core","load").invoke("/depends/core");
    }

    /**
     * internPrivate creates the var if the namespace lacks it, so these fields are never null.
     * isBound then reports false.
     */
    private static final Var mainVar=Var.internPrivate("depends.core","-main");

    private static final Var equalsVar=Var.internPrivate("depends.core","-equals");
    private static final Var toStringVar=Var.internPrivate("depends.core","-toString");
    private static final Var hashCodeVar=Var.internPrivate("depends.core","-hashCode");
    private static final Var cloneVar=Var.internPrivate("depends.core","-clone");
    
    public boolean equals(Object other){
        Var var=equalsVar;
        Object f=null;
        if(var.isBound()){
            f=var.get();
        }
        if(f!=null){
        // The function must return a Boolean. A null result fails on unboxing.
        return ((Boolean)((IFn)f).invoke(this,other)).booleanValue();
        }else{
            return super.equals(other);
        }
    }

    public String toString(){
        Var var=toStringVar;
        Object f=null;
        if(var.isBound()){
            f=var.get();
        }
        if(f!=null){
        return (String)((IFn)f).invoke(this);
        }else{
            return super.toString();
        }
    }
    
     public int hashCode(){
        Var var=hashCodeVar;
        Object f=null;
        if(var.isBound()){
            f=var.get();
        }
        if(f!=null){
        // Any Number is accepted and truncated to int. For example, a Long of 2^32+5 becomes 5.
        return ((Number)((IFn)f).invoke(this)).intValue();
        }else{
            return super.hashCode();
        }
    }
    
     public Object clone(){
        try{
            Var var=cloneVar;
            Object f=null;
            if(var.isBound()){
                f=var.get();
            }
            if(f != null){
            return ((IFn)f).invoke(this);
            }else{
                return super.clone();
            }
        }catch(Throwable t){
            // Checked exceptions such as CloneNotSupportedException pass out unwrapped.
            throw rethrow(t);
        }
    }
    

  public static void main(String[] args){
        Var var=mainVar;
        Object f=null;
        if(var.isBound()){
            f=var.get();
        }
        // RT.seq of an empty array gives null, so -main receives no arguments.
        if(f!=null){
            ((IFn)f).applyTo(RT.seq(args));
        }else{
            throw new UnsupportedOperationException("depends.core/-main not defined");
        }
  } 

    // Rethrows any throwable unchanged, bypassing checked-exception declarations
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable is rethrown as is.
        throw (T) thrown;
    }
}
