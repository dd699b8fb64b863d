(ns depends.core
  "Lists what Clojure namespaces depend on."
  (:require [clojure.java.io :as io]))

(defn- first-form [file]
  (with-open [r (java.io.PushbackReader. (io/reader file))]
    (read {:eof nil :read-cond :allow} r)))

(defn- deps [form]
  (when (and (seq? form) (= 'ns (first form)))
    (for [clause (drop 2 form)
          :when (and (seq? clause) (#{:require :use} (first clause)))
          lib (rest clause)
          :let [lib (if (vector? lib) (first lib) lib)]
          :when (symbol? lib)]
      (str (second form) " -> " lib))))

(defn -main [& paths]
  (if (empty? paths)
    (binding [*out* *err*] (println "usage: depends.core PATH..."))
    (doseq [path paths
            :let [f (io/file path)]]
      (if (.exists f)
        (doseq [file (sort (file-seq f))
                :when (and (.isFile file) (.endsWith (.getName file) ".clj"))
                line (deps (first-form file))]
          (println line))
        (binding [*out* *err*] (println "no such file:" path))))))
