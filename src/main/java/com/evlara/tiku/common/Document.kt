/*
 * Holds one document record; every field is mutable and has a default, so an instance can be built
 * with no arguments.
 */
package com.evlara.tiku.common

/**
 * Of the numeric fields, only access defaults to a nonzero value, 1.
 */
data class Document(
    var uuid          :String  = ""  ,
    var name          :String  = ""  ,
    var file_url      :String  = ""  ,
    var file_type     :String  = ""  ,
    var file_size     :Long  = 0  ,
    var subject       :Int     = 0   ,
    var create_at     :Long    = 0   ,
    var uid           :String  = ""  ,
    var amount        :Int     = 0   ,
    var access        :Int     = 1   ,
    var local_path    : String  = "" ,  
)
