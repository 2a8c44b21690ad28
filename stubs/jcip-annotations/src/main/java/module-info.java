// Stand-in: a required module of which no type is used.
module com.e1c.jcip.annotations {
}
