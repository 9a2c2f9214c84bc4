package io.github.brasarix.material3.dialog
